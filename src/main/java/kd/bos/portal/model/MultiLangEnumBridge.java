/*
 * Keeps the three arguments of a resource-text lookup and hands them to ResManager on every
 * loadKDString call, so the text follows the language current at that call.
 */
package kd.bos.portal.model;

import kd.bos.dataentity.resource.ResManager;

/**
 * A localized text of an enum entry, loaded when asked for.
 */
public class MultiLangEnumBridge {

    private final String description;

    private final String resourceId;

    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
        this.resourceId = resourceId;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, systemType, new Object[0]);
    }
}
