/*
 * Holds one set of VMware shutdown options as a JPA entity row, identified by a device id and
 * device type. It covers four steps (vMotion, host, vApp and VM shutdown), and each step has an
 * on/off flag paired with an integer duration. The database assigns the id when the row is
 * inserted, and every other field is also exposed under Jackson's ProfileJsonView.Normal view. A
 * new instance starts with every step off and every duration 0. getClone builds an unsaved copy of
 * just these step settings.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_VMWARE_SHUTDOWN_SETTING")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareShutdownSetting {
    /**
     * IDENTITY generation leaves id null until the row is inserted. It is the only field here
     * without a JsonView annotation.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The constructor sets this to -1 rather than leaving it null.
     */
    @JsonView(ProfileJsonView.Normal.class)
    private Long vmwareDeviceId;

    /**
     * Unlike the other fields, this gets no constructor default and stays null until a setter is
     * called.
     */
    @JsonView(ProfileJsonView.Normal.class)
    private VMwareDeviceType vmwareDeviceType;

    @JsonView(ProfileJsonView.Normal.class)
    private Boolean vMotionEnable;

    @JsonView(ProfileJsonView.Normal.class)
    private Integer vMotionDuration;

    @JsonView(ProfileJsonView.Normal.class)
    private Boolean shutdownHostEnable;

    @JsonView(ProfileJsonView.Normal.class)
    private Integer shutdownHostDuration;

    @JsonView(ProfileJsonView.Normal.class)
    private Boolean shutdownVappEnable;

    @JsonView(ProfileJsonView.Normal.class)
    private Integer shutdownVappDuration;

    @JsonView(ProfileJsonView.Normal.class)
    private Boolean shutdownVmEnable;

    @JsonView(ProfileJsonView.Normal.class)
    private Integer shutdownVmDuration;


    /**
     * Every flag and duration gets a non-null default, so unboxing a getter's result on a fresh
     * object works. The setters accept null, and unboxing such a value later throws
     * NullPointerException.
     */
    public DbVMwareShutdownSetting() {
        vmwareDeviceId = -1l;
        vMotionEnable = false;
        vMotionDuration = 0;
        shutdownHostEnable = false;
        shutdownHostDuration = 0;
        shutdownVappEnable = false;
        shutdownVappDuration = 0;
        shutdownVmEnable = false;
        shutdownVmDuration = 0;

    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVmwareDeviceId() {
        return vmwareDeviceId;
    }

    public void setVmwareDeviceId(Long vmwareDeviceId) {
        this.vmwareDeviceId = vmwareDeviceId;
    }

    public VMwareDeviceType getVmwareDeviceType() {
        return vmwareDeviceType;
    }

    public void setVmwareDeviceType(VMwareDeviceType vmwareDeviceType) {
        this.vmwareDeviceType = vmwareDeviceType;
    }

    public Boolean isVMotionEnable() {
        return vMotionEnable;
    }

    public void setVMotionEnable(Boolean vMotionEnable) {
        this.vMotionEnable = vMotionEnable;
    }


    public Integer getvMotionDuration() {
        return vMotionDuration;
    }

    public void setvMotionDuration(Integer vMotionDuration) {
        this.vMotionDuration = vMotionDuration;
    }

    public Boolean isShutdownHostEnable() {
        return shutdownHostEnable;
    }

    public void setShutdownHostEnable(Boolean shutdownHostEnable) {
        this.shutdownHostEnable = shutdownHostEnable;
    }

    public Integer getShutdownHostDuration() {
        return shutdownHostDuration;
    }

    public void setShutdownHostDuration(Integer shutdownHostDuration) {
        this.shutdownHostDuration = shutdownHostDuration;
    }

    public Boolean isShutdownVappEnable() {
        return shutdownVappEnable;
    }

    public void setShutdownVappEnable(Boolean shutdownVappEnable) {
        this.shutdownVappEnable = shutdownVappEnable;
    }

    public Integer getShutdownVappDuration() {
        return shutdownVappDuration;
    }

    public void setShutdownVappDuration(Integer shutdownVappDuration) {
        this.shutdownVappDuration = shutdownVappDuration;
    }

    public Boolean isShutdownVmEnable() {
        return shutdownVmEnable;
    }

    public void setShutdownVmEnable(Boolean shutdownVmEnable) {
        this.shutdownVmEnable = shutdownVmEnable;
    }

    public Integer getShutdownVmDuration() {
        return shutdownVmDuration;
    }

    public void setShutdownVmDuration(Integer shutdownVmDuration) {
        this.shutdownVmDuration = shutdownVmDuration;
    }


    /**
     * Copies only the four flags and four durations through the accessors. The copy keeps the
     * constructor's null id, -1 vmwareDeviceId and null vmwareDeviceType, so a caller that wants
     * the copy tied to a device must set those afterwards. The copied values are immutable Boolean
     * and Integer wrappers, and setters replace references, so later changes to one object never
     * reach the other.
     */
    public DbVMwareShutdownSetting getClone() {
        DbVMwareShutdownSetting dbVMwareShutdownSetting = new DbVMwareShutdownSetting();
        dbVMwareShutdownSetting.setVMotionEnable(this.isVMotionEnable());
        dbVMwareShutdownSetting.setvMotionDuration(this.getvMotionDuration());
        dbVMwareShutdownSetting.setShutdownHostEnable(this.isShutdownHostEnable());
        dbVMwareShutdownSetting.setShutdownHostDuration(this.getShutdownHostDuration());
        dbVMwareShutdownSetting.setShutdownVappEnable(this.isShutdownVappEnable());
        dbVMwareShutdownSetting.setShutdownVappDuration(this.getShutdownVappDuration());
        dbVMwareShutdownSetting.setShutdownVmEnable(this.isShutdownVmEnable());
        dbVMwareShutdownSetting.setShutdownVmDuration(this.getShutdownVmDuration());
        return dbVMwareShutdownSetting;
    }
}
