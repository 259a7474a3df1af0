/*
 * Turns a UnifyReq envelope into a typed message. The constructor copies the envelope fields
 * directly and deserialises the JSON body with Gson into the type named by the given Dispatcher's
 * generic parameter.
 */
package com.didi.sdk.business.api.service.message;

import com.didi.sdk.business.api.callback.Dispatcher;
import com.didi.sdk.foundation.protobuf.UnifyReq;
import com.didichuxing.foundation.util.TypeResolver;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class ParsedMessage<T> {
    public String messageType;
    public String messageId;
    public Integer requestId;
    public T body;
    public Integer businessId;
    public Integer expireTime;
    public String level;
    public String media;

    /**
     * A malformed msg_body makes Gson throw JsonParseException, so no object is built; all the
     * envelope fields are copied before the body is parsed.
     */
    public ParsedMessage(UnifyReq unify, Dispatcher<T> dispatcher) throws JsonParseException {
        requestId = unify.id;
        messageId = unify.msg_id;
        messageType = unify.msg_type;
        businessId = unify.business_id;
        expireTime = unify.expire_time;
        level = unify.level;
        media = unify.media;
        // The body type is taken from the dispatcher's generic parameter
        body = new Gson().fromJson(unify.msg_body, TypeResolver.resolveType(dispatcher));
    }

}
