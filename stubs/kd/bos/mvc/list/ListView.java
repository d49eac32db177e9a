package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Stand-in for the platform: the view of a list of the entity named by the form id; enable and disable act on the selected rows. */
public class ListView extends FormView {

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListView(FormShowParameter parameter, AbstractFormPlugin... plugins) {
        super(parameter, plugins);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /**
     * Enable and disable write the field and save straight away, with none of the validation or
     * operation plug-ins that the platform's operation runs.
     */
    @Override
    protected void runOperation(String operationKey) {
        if ("enable".equals(operationKey) || "disable".equals(operationKey)) {
            for (ListSelectedRow row : selectedRows) {
                DynamicObject data = BusinessDataServiceHelper.loadSingle(row.getPrimaryKeyValue(), getFormShowParameter().getFormId());
                data.set("enable", "enable".equals(operationKey) ? "1" : "0");
                SaveServiceHelper.save(new DynamicObject[]{data});
            }
        }
    }
}
