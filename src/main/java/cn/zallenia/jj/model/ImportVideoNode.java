/*
 * Carries one camera segment. The server times have getters only, while start and end have
 * setters, so only the segment's place in the joined media can change on the client.
 */
package cn.zallenia.jj.model;

import java.io.Serializable;

/**
 * A recorded segment of a camera's video. startTime and endTime are the server's absolute times
 * (epoch ms); start and end are the segment's place in the joined media, set by the client.
 */
public class ImportVideoNode implements Serializable {

    /**
     * A fixed value lets serialized nodes still be read back after fields are added.
     */
    static final long serialVersionUID = 1L;

    private long startTime;
    private long endTime;
    private long start;
    private long end;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
