/*
 * Subclass of BaseEvent over ResponseData; subscribers read the upload token from its data field.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to getUptoken: data.token.
 */
public class ApiResult extends BaseEvent<ResponseData> {
    public ApiResult(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
