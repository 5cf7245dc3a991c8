package com.gallerix.lfg.old.networkutil.responsebean.custombean;

import com.gallerix.lfg.net.BaseBean;

/**
 * The old layer's envelope; result is typed String, so fastjson hands a JSON object or array over
 * as its JSON text and a plain string (the headimg URL) as itself.
 */
public class OverallBean extends BaseBean<String> {
}
