// Stand-in for SuspensionIndexBar (not served by any registry): an item that belongs to a
// lettered group of the list.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {
    /** Whether the item's group shows a header. */
    boolean isShowSuspension();

    /** The group letter shown in the header. */
    String getSuspensionTag();
}
