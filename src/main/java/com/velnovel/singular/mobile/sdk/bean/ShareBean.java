package com.velnovel.singular.mobile.sdk.bean;

import com.velnovel.singular.mobile.database.greendao.Share;

/**
 * A data share between the user and a receiver (doctor), as the share server returns it: the same
 * thing as database.greendao.Share, under the name the SDK layer uses.
 */
public class ShareBean extends Share {

    public ShareBean() {
    }

    public ShareBean(boolean isExists, Long receiverId, String receiverFirstName, String receiverLastName,
                     String receiverDisplayName, String receiverHeadImage, String idNum) {
        super(isExists, receiverId, receiverFirstName, receiverLastName, receiverDisplayName, receiverHeadImage, idNum);
    }

    public ShareBean(Long shareId, Long receiverId, String receiverFirstName, String receiverLastName,
                     String receiverDisplayName, String receiverHeadImage, Integer status, String createTime,
                     String idNum) {
        super(shareId, receiverId, receiverFirstName, receiverLastName, receiverDisplayName, receiverHeadImage,
                status, createTime, idNum);
    }
}
