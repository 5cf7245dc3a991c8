/*
 * Holds the data for a detail view as a plain mutable bean, with nested beans for the guide, the
 * records, the questions and the comments. Every field starts as null, 0 or false, so readers must
 * handle values that were never set. Only RecordsBean has logic: it subclasses CheckImageBean and
 * takes its check URL from its own comma-separated spotpictures text.
 */
package com.gallerix.lfg.ui.detail

import android.text.TextUtils
import com.gallerix.lfg.ui.check_image.CheckImageBean

class DetailBean {
    var city: String? = null
    var cityName: String? = null
    var comment: String? = null
    var commentnum: Int = 0
    /**
     * Nothing links commentnum to this list, so the count and the list size may differ, and a null
     * list is distinct from an empty one; the same holds for questionnum with questions and
     * recordcount with records.
     */
    var comments: List<CommentsBean>? = null
    var country: String? = null
    var duration: Int = 0
    var favourcount: Int = 0
    var guide: GuideBean? = null
    var guideid: String? = null
    var hascode: Boolean = false
    var hasscore: Int = 0
    var homepage: Int = 0
    var isBought: Boolean = false
    var isCanask: Boolean = false
    var isCansearch: Boolean = false
    var isHasmap: Boolean = false
    var isInroom: Boolean = false
    var isIsfavor: Boolean = false
    var labels: String? = null
    var linedesc: String? = null
    var lineid: String? = null
    var linename: String? = null
    var maps: String? = null
    var paytype: String? = null
    var pictures: String? = null
    var playpath: String? = null
    var price: String? = null
    var pricelevel: Int = 0
    var questionnum: Int = 0
    var questions: List<QuestionsBean>? = null
    var recordcount: Int = 0
    var records: List<RecordsBean>? = null
    var rmb: Int = 0
    var score: String? = null
    var thumbs: String? = null
    var timelabel: String? = null
    var transport: Int = 0
    var type: String? = null
    var unionid: String? = null
    var viewName: String? = null
    var visits: Int = 0

    class GuideBean {
        var certificate: String? = null
        var guideid: String? = null
        var headimg: String? = null
        var introduction: String? = null
        var realname: String? = null
        var vip: Int = 0
    }

    /**
     * Inherits from CheckImageBean so a record can be passed wherever a CheckImageBean is
     * expected, with getCheck_url overridden below.
     */
    class RecordsBean : CheckImageBean() {
        var autoplay: Int = 0
        var autoplayrange: Int = 0
        var duration: Int = 0
        var id: String? = null
        var isCanplay: Boolean = false
        var keywords: String? = null
        var lat: String? = null
        var lng: String? = null
        var map: String? = null
        var nodenumber: String? = null
        var number: Int = 0
        var spotname: String? = null
        var spotpictures: String? = null
        var tempid: String? = null
        var transport: Int = 0

        // First entry of the comma-separated picture list, or "" when there is none
        override fun getCheck_url(): String {
            // TextUtils.isEmpty is true for both null and "", so the !! only runs on non-empty
            // text. The split does no trimming, so "a.jpg,b.jpg" gives "a.jpg" and ",b.jpg" gives
            // "".
            return if (TextUtils.isEmpty(spotpictures)) "" else spotpictures!!.split(",")[0]
        }
    }

    class QuestionsBean {
        var answer: String? = null
        var audiotime: Int = 0
        var clickcount: Int = 0
        var createtime: String? = null
        var id: Int = 0
        var isplay: Boolean = false
        var pictures: String? = null
        var question: String? = null
        var seeTimes: Int = 0
        var title: String? = null
        var tourist: TouristBean? = null
        var touristFace: String? = null
        var touristName: String? = null

        class TouristBean {
            var headimg: String? = null
            var realname: String? = null
        }
    }

    class CommentsBean {
        var comment: String? = null
        var headimg: String? = null
        var realname: String? = null
        var score: Int = 0
        var time: String? = null
    }
}
