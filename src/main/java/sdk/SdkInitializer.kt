package sdk

import com.daldetec.alice.AliceApp
import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig
import java.io.File

/**
 * Starts the SDK that nothing else starts: the Logan log that MultipleInit.log2logan writes to.
 */
object SdkInitializer {
    fun init() {
        val dir = File(AliceApp.context.filesDir, "logan")
        Logan.init(
            LoganConfig.Builder()
                .setCachePath(AliceApp.context.filesDir.absolutePath)
                .setPath(dir.absolutePath)
                .build()
        )
    }
}
