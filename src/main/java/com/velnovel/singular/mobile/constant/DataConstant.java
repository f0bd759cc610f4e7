/*
 * Collects keys and flag values for records, notes, history entries and files: string keys name
 * data fields, while int pairs for upload state, public state and delete state use 0 and 1.
 */
package com.velnovel.singular.mobile.constant;

public class DataConstant {
    public final static int DATA_UPLOAD = 1;
    public final static int DATA_UN_UPLOAD = 0;
    /**
     * DATA_CREATE_TIME, HISTORY_CREATE_TIME and FILE_CTEATE_TIME all hold "createTime", so any one
     * of them reads the same field.
     */
    public final static String DATA_CREATE_TIME = "createTime";
    public final static String DATA_END_TIME = "endTime";

    public final static String RECORD_MODE_SWITCH = "isNew";

    public final static String RECORD_NOTE_CONTENT = "content";

    public final static String HTTP_CODE = "httpCode";
    public final static String FILE_STATUS = "fileStatus";
    public final static String FILE_URL = "url";
    public final static String FILE_INFO = "fileInfo";
    public final static String FILE_ID = "fileId";
    public final static String FILE_NAME = "fileName";



    public final static String SHARE_IMAGE = "image/*";
    public final static String SHARE_PDF = "application/pdf";

    /**
     * Holds "createrId", the same text as HistoryConstant.CREATER_ID.
     */
    public final static String CREATOR_ID = "createrId";
    public final static String MEASUREMENT_ID = "measureId";
    public final static String HISTORY_CREATE_TIME = "createTime";
    public final static String HISTORY_ID="id";
    public final static String HISTORY_IS_DELETE="isDel";

    // file info
    public final static String FILE_FILE = "anyFileName";
    public final static String FILE_SIZE = "fileSize";
    public final static String FILE_TYPE = "fileType";
    public final static String FILE_PATH = "filePath";
    public final static String FILE_CTEATE_TIME = "createTime";
    public final static int FILE_IS_PUBLIC = 1;
    public final static int FILE_NOT_PUBLIC = 0;
    public final static String TARGET_USER_ID="targetUserId";

    /**
     * FILE_TYPE_ZIP is 5 while the other three type codes run 1 to 3.
     */
    public final static int FILE_TYPE_PHOTO = 1;
    public final static int FILE_TYPE_RAW_DATA = 2;
    public final static int FILE_TYPE_INBOX = 3;
    public final static int FILE_TYPE_ZIP = 5;


    public final static String NEW_NOTE_FLAG = "flag";
    public final static String NOTE_ID = "noteId";

    public final static String IS_PUBLIC = "isPublic";

    public final static int IS_NOR = 0;
    public final static int IS_DEL = 1;








}
