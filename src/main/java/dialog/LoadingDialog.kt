/*
 * A spinner-only dialog shown while an ad is being prepared.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * 展示广告前的加载框
 */
class LoadingDialog(activity: Activity) : Dialog(activity) {
    init {
        // Back presses and outside touches cannot close it, so code must dismiss it.
        // AdEventListener and GpManager do this through AdSdkManager.scheduleDismissLoading.
        setCancelable(false)
        setContentView(ProgressBar(activity))
        // A transparent window leaves only the progress bar visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
