/*
 * Sends a prebuilt JSON string as a body labelled application/json instead of TypedString's
 * plain-text type.
 */
package cn.zallenia.jj.mvp.network;

import retrofit.mime.TypedString;

public class TypedJsonString extends TypedString {

    public TypedJsonString(String body) {
        super(body);
    }

    @Override
    public String mimeType() {
        return "application/json";
    }

}
