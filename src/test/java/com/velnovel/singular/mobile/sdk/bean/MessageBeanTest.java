/*
 * Checks that MessageBean's attachment size is 0 with no list or an empty one, and is otherwise
 * the sum of the file sizes.
 */
package com.velnovel.singular.mobile.sdk.bean;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class MessageBeanTest {

    @Test
    public void attachmentsSizeIsTheSumOfTheFileSizes() {
        MessageBean message = new MessageBean();
        assertEquals(0L, message.getAttachmentsSize());

        ArrayList<Attachment> attachments = new ArrayList<>();
        message.setAttachments(attachments);
        assertEquals(0L, message.getAttachmentsSize());

        for (long size : new long[]{100L, 250L, 52428800L}) {
            Attachment attachment = new Attachment();
            attachment.setFileSize(size);
            attachments.add(attachment);
        }
        // 100 + 250 + 52428800 = 52429150.
        assertEquals(52429150L, message.getAttachmentsSize());
    }
}
