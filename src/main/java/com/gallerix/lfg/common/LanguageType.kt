/*
 * Defines integer codes for the interface language, with -1 for the default and 1 to 5 for the
 * specific languages. It also declares a source-only annotation that marks an Int as holding one
 * of these codes.
 */
package com.gallerix.lfg.common

import android.support.annotation.IntDef

/**
 * 语言
 * 中文简体
 * 中文香港繁体
 * 中文太湾繁体
 * 英文
 * 日语
 */
object LanguageType {
    /**
     * int类型
     */
    const val TYPE_LANGUAGE_CN_DEFAULT = -1
    const val TYPE_LANGUAGE_CN_SIMPLE = 1
    const val TYPE_LANGUAGE_CN_HONG_KONG = 2
    const val TYPE_LANGUAGE_CN_TAIWAN = 3
    const val TYPE_LANGUAGE_ENGLISH = 4
    const val TYPE_LANGUAGE_JAPANESE = 5


    /**
     * IntDef takes long values, hence the toLong calls; source retention keeps the annotation out
     * of compiled classes, so only source-level checks see it.
     */
    @IntDef(TYPE_LANGUAGE_CN_DEFAULT.toLong(), TYPE_LANGUAGE_CN_SIMPLE.toLong(), TYPE_LANGUAGE_CN_HONG_KONG.toLong(), TYPE_LANGUAGE_CN_TAIWAN.toLong(), TYPE_LANGUAGE_ENGLISH.toLong(), TYPE_LANGUAGE_JAPANESE.toLong())
    @Retention(AnnotationRetention.SOURCE)
    annotation class checker


}
