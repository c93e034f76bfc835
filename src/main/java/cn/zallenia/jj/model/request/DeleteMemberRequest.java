/*
 * Wraps one memberId, set only by the constructor.
 */
package cn.zallenia.jj.model.request;

public class DeleteMemberRequest {

    String memberId;

    public DeleteMemberRequest(String memberId) {
        this.memberId = memberId;
    }
}
