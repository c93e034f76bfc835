/*
 * Wraps a list of vmetaIds; the constructor keeps the caller's list itself.
 */
package cn.zallenia.jj.model.request;

import java.util.ArrayList;

public class DeleteVideoRequest {

    ArrayList<String> vmetaIds ;

    public DeleteVideoRequest(ArrayList<String> vmetaIds) {
        this.vmetaIds = vmetaIds;
    }
}
