package kd.bos.entity.datamodel;

import java.util.ArrayList;

/** Stand-in for the platform: the selected rows of a list. */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
