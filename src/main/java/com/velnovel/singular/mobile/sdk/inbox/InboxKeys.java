package com.velnovel.singular.mobile.sdk.inbox;

/**
 * this  InboxKeys class is used as a standard for inbox service params transferring
 */
public class InboxKeys {
    /**
     * http response code
     **/
    public static final String JSON_CODE = "code";
    /**
     * HashMap Key,Session list
     **/
    public static final String SESSION_BEAN_LIST = "SessionBeanList";
    /**
     * HashMap Key, Message list
     **/
    public static final String MESSAGE_LIST = "messageList";
    /**
     * HashMap Key, Attachment download path
     **/
    public static final String ATTACHMENT_PATH = "dir";

}
