/*
 * Plain mutable model that fastjson fills from the version info JSON; InfoBean.kfs holds the
 * contact entries the about-us list shows, each a type, account and name, all null unless set.
 */
package com.gallerix.lfg.ui.aboutus

class VersionInfoBean {

    var cityver: String? = null
    var minver: String? = null
    var version: String? = null
    var info: InfoBean? = null

    class InfoBean {

        var isCoupon: Boolean = false
        var online: String? = null
        var abs: List<AbsBean>? = null
        var kfs: List<KfsBean>? = null

        class AbsBean {

            var abaccount: String? = null
            var abtype: String? = null
            var abname: String? = null
        }

        class KfsBean {

            var kftype: String? = null
            var kfaccount: String? = null
            var kfname: String? = null
        }
    }
}
