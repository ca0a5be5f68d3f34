/*
 * Starts a plain-text share and recognises its result later. Both methods use REQUEST_SHARE: share
 * starts the activity with that request code, and onActivityResult only reacts when it sees it
 * again.
 */
package analytics

import android.app.Activity
import android.content.Intent
import com.example.ad_lib.sdk.enums.ShareMethod

object ShareHelper {
    /**
     * The request code that links share to onActivityResult. Another request on the same activity
     * using this value would also be logged as a share.
     */
    const val REQUEST_SHARE = 0x5A1
    const val FACEBOOK_PACKAGE = "com.facebook.katana"
    const val FACEBOOK_APP_ID_EXTRA = "com.facebook.platform.extra.APPLICATION_ID"

    /**
     * 以指定方式分享文本
     */
    fun share(activity: Activity, facebookAppId: String, msg: String, shareMethod: ShareMethod) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, msg)
        val intent = when (shareMethod) {
            // SYSTEM wraps the send intent in a chooser with no title. FACEBOOK sends the same
            // intent straight to the Facebook package, with the app id added as an extra.
            ShareMethod.SYSTEM -> Intent.createChooser(send, null)
            ShareMethod.FACEBOOK -> send.setPackage(FACEBOOK_PACKAGE).putExtra(FACEBOOK_APP_ID_EXTRA, facebookAppId)
        }
        // Started for a result, so the outcome comes back through the activity's onActivityResult.
        activity.startActivityForResult(intent, REQUEST_SHARE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code is ignored, so this can safely receive every activity result.
        if (requestCode == REQUEST_SHARE) {
            AccountManager.log(AccountManager.TAG, "share finished, result $resultCode")
        }
    }
}
