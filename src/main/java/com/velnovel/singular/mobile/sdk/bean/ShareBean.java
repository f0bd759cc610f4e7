package com.velnovel.singular.mobile.sdk.bean;

/**
 * A data share between the user and a receiver (doctor), as the share server returns it. Same
 * fields as database.greendao.Share, which is built from it.
 */
public class ShareBean {

    private Long id;
    private Long shareId;
    private Long userId;
    private Long receiverId;
    private String receiverFirstName;
    private String receiverLastName;
    private String receiverDisplayName;
    private String receiverHeadImage;
    private Integer status;
    private String createTime;
    private String idNum;
    private String range;
    private String alert;
    private Integer isRelated;
    private Boolean isExists;
    private Integer gender;
    private String photoPath;
    private String updateTime;
    private String email;
    private String specialty;
    private String mobile;
    private String clinicPhone;
    private String country;
    private String state;
    private String city;
    private String street;
    private String houseNumber;
    private String zipCode;

    public ShareBean() {
    }

    /**
     * A receiver found by id: only the receiver fields, isExists and idNum are filled.
     */
    public ShareBean(boolean isExists, Long receiverId, String receiverFirstName, String receiverLastName,
                     String receiverDisplayName, String receiverHeadImage, String idNum) {
        this.isExists = isExists;
        this.receiverId = receiverId;
        this.receiverFirstName = receiverFirstName;
        this.receiverLastName = receiverLastName;
        this.receiverDisplayName = receiverDisplayName;
        this.receiverHeadImage = receiverHeadImage;
        this.idNum = idNum;
    }

    public ShareBean(Long shareId, Long receiverId, String receiverFirstName, String receiverLastName,
                     String receiverDisplayName, String receiverHeadImage, Integer status, String createTime,
                     String idNum) {
        this.shareId = shareId;
        this.receiverId = receiverId;
        this.receiverFirstName = receiverFirstName;
        this.receiverLastName = receiverLastName;
        this.receiverDisplayName = receiverDisplayName;
        this.receiverHeadImage = receiverHeadImage;
        this.status = status;
        this.createTime = createTime;
        this.idNum = idNum;
    }

    public Long getId() {
        return id;
    }

    public Long getShareId() {
        return shareId;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverFirstName() {
        return receiverFirstName;
    }

    public void setReceiverFirstName(String receiverFirstName) {
        this.receiverFirstName = receiverFirstName;
    }

    public String getReceiverLastName() {
        return receiverLastName;
    }

    public void setReceiverLastName(String receiverLastName) {
        this.receiverLastName = receiverLastName;
    }

    public String getReceiverDisplayName() {
        return receiverDisplayName;
    }

    public void setReceiverDisplayName(String receiverDisplayName) {
        this.receiverDisplayName = receiverDisplayName;
    }

    public String getReceiverHeadImage() {
        return receiverHeadImage;
    }

    public void setReceiverHeadImage(String receiverHeadImage) {
        this.receiverHeadImage = receiverHeadImage;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getRange() {
        return range;
    }

    public String getAlert() {
        return alert;
    }

    public Integer getIsRelated() {
        return isRelated;
    }

    public void setIsRelated(Integer isRelated) {
        this.isRelated = isRelated;
    }

    public Boolean getIsExists() {
        return isExists;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClinicPhone() {
        return clinicPhone;
    }

    public void setClinicPhone(String clinicPhone) {
        this.clinicPhone = clinicPhone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
