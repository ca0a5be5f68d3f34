/*
 * Reports a tester-controlled log switch: the switch is on when a named file exists in the app's
 * external files directory.
 */
package debug

import app.ads.AdSdkManager
import java.io.File

object BackDoorHelper {
    /** 测试人员的日志开关：应用外部文件目录下存在该文件（adb push）即为打开 */
    const val START_LOG_FILE = "start_log"

    /**
     * @return 1 日志开关已打开，否则 0
     */
    fun getStartLog(): Int {
        // Can be null, for example when external storage is unavailable. In that case the switch
        // reads as 0.
        val dir: File? = AdSdkManager.getApplication().getExternalFilesDir(null)
        return if (dir != null && File(dir, START_LOG_FILE).exists()) 1 else 0
    }
}
