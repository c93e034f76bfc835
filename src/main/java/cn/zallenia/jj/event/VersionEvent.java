/*
 * Stands apart from BaseEvent: it repeats the code and message fields itself and names its payload
 * version rather than data.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.model.Version;

/**
 * Reply to the version check; the reply's data is the newest version.
 */
public class VersionEvent {
    public int code;
    public String message;
    public Version version;

    public VersionEvent(int code, String message, Version version) {
        this.code = code;
        this.message = message;
        this.version = version;
    }
}
