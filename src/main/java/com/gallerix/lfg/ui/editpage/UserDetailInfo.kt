package com.gallerix.lfg.ui.editpage

/**
 * The v2/tourist/userinfo result; username holds the phone number.
 */
class UserDetailInfo {
    var headimg: String? = null
    var realname: String? = null
    var username: String? = null
    var email: String? = null
    /**
     * Country code for the phone number held in username.
     */
    var countrycode: String? = null
}
