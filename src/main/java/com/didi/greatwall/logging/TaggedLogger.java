/*
 * Wraps the "GreatWall" logger and prefixes each message with the tag and "-->" when the tag is
 * non-empty. Each level method repeats the same tag-length check, and createEmpty yields a logger
 * whose messages pass through unprefixed.
 */
package com.didi.greatwall.logging;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class TaggedLogger {

    private Logger logger;

    private String tag = "";

    /**
     * The tag must not be null, because every log method calls tag.length().
     */
    public TaggedLogger(String tag) {
        this.logger = LoggerFactory.getLogger("GreatWall");
        this.tag = tag;
    }

    public static final TaggedLogger createEmpty() {
        return new TaggedLogger("");
    }

    /**
     * For example, tag "Dialog" and message "onCreate" log "Dialog-->onCreate".
     */
    public void info(String format) {
        if (tag.length() > 0) {
            logger.info(tag + "-->" + format);
        } else {
            logger.info(format);
        }
    }

    public void warn(String format) {
        if (tag.length() > 0) {
            logger.warn(tag + "-->" + format);
        } else {
            logger.warn(format);
        }
    }

    public void error(String format) {
        if (tag.length() > 0) {
            logger.error(tag + "-->" + format);
        } else {
            logger.error(format);
        }
    }

    /**
     * Logs at info level with the throwable attached, using the same prefix rule.
     */
    public void infoWithThrowable(String format, Throwable e) {
        if (tag.length() > 0) {
            logger.info(tag + "-->" + format, e);
        } else {
            logger.info(format, e);
        }
    }
}
