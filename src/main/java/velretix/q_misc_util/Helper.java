/*
 * Logs any object at info level through one logger for the class; String.valueOf turns null into
 * "null".
 */
package velretix.q_misc_util;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public class Helper {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static void log(Object o) {
        LOGGER.info(String.valueOf(o));
    }
}
