// Stand-in for SuspensionIndexBar (not served by any registry): an item indexed by the pinyin of
// its target text (IndexBar fills in the pinyin and the letter).
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    /** Whether IndexBar computes the pinyin (false: the pinyin was set already). */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** The text the index letter comes from, such as a city name. */
    public abstract String getTarget();
}
