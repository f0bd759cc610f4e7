/*
 * Flag values and string field names for contacts; the admin and related flags both use 0 for not
 * and 1 for is.
 */
package com.velnovel.singular.mobile.constant;

public class ContactConstant {
    public final static int CONTACT_NOT_ADMIN = 0;
    public final static int CONTACT_IS_ADMIN = 1;
    public final static int CONTACT_UNRELATED = 0;
    public final static int CONTACT_RELATED = 1;

    public final static String DOCTOR_ID = "doctorId";
    public final static String CONTACT_PICTURE = "picture";
    public final static String CONTACT_FIRST_NAME = "firstName";

    public final static String ALERT_STATUS="status";

}
