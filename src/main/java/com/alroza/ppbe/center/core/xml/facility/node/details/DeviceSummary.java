package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceSummary", propOrder = {"name", "type", "status", "ip", "contact", "location", "outletNumber", "loadNumber", "powerType", "runtime", "capacity", "outletOffNumber", "onOutlets", "offOutlets", "waringMsg", "currentSource", "sourcePreferred", "environmentSensor", "sensorState" })
public class DeviceSummary {
	//设备名字
    @XmlElement(required = true)
    protected String name;
    //设备类型
    @XmlElement(required = true)
    protected NodeType type;
    //状态，如正常，警告
    @XmlElement(required = true)
    protected Status status;
    //ip
    @XmlElement(required = true)
    protected String ip;
    //联系人
    @XmlElement(required = true)
    protected String contact;
    //位置
    @XmlElement(required = true)
    protected String location;
    //出线口数量
    protected int outletNumber;
    //负载数量
    protected int loadNumber;
    //测量功率
    protected PowerType powerType;
    //运行时间
    protected Integer runtime;
    //容量
    protected Integer capacity;
    //出线口关闭数量
    protected Integer outletOffNumber;
    //出线口中打开的口名
    protected String onOutlets;
    //出线口中关闭的口名
    protected String offOutlets;
    //警告信息
    protected WaringMsg waringMsg;
    //当前供电源
    protected Integer currentSource;
    //默认渠道
    protected Boolean sourcePreferred;
    //环境探测器名字
    protected String environmentSensor;
    //探测器状态
    protected int sensorState;

    /**
     * 获取name属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * 设置name属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
    	if (value == null) {
            value = "";
        }
        this.name = value;
    }

    /**
     * 获取type属性的值。
     * 
     * @return
     *     possible object is
     *     {@link NodeType }
     *     
     */
    public NodeType getType() {
        return type;
    }

    /**
     * 设置type属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link NodeType }
     *     
     */
    public void setType(NodeType value) {
        this.type = value;
    }

    /**
     * 获取status属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Status }
     *     
     */
    public Status getStatus() {
        return status;
    }

    /**
     * 设置status属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Status }
     *     
     */
    public void setStatus(Status value) {
        this.status = value;
    }

    /**
     * 获取ip属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIp() {
        return ip;
    }

    /**
     * 设置ip属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIp(String value) {
    	 if (value == null) {
             value = "";
         }
        this.ip = value;
    }

    /**
     * 获取contact属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContact() {
        return contact;
    }

    /**
     * 设置contact属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContact(String value) {
    	 if (value == null) {
             value = "";
         }
        this.contact = value;
    }

    /**
     * 获取location属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocation() {
        return location;
    }

    /**
     * 设置location属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocation(String value) {
    	 if (value == null) {
             value = "";
         }
        this.location = value;
    }

    /**
     * 获取outletNumber属性的值。
     * 
     */
    public int getOutletNumber() {
        return outletNumber;
    }

    /**
     * 设置outletNumber属性的值。
     * 
     */
    public void setOutletNumber(int value) {
        this.outletNumber = value;
    }

    /**
     * 获取loadNumber属性的值。
     * 
     */
    public int getLoadNumber() {
        return loadNumber;
    }

    /**
     * 设置loadNumber属性的值。
     * 
     */
    public void setLoadNumber(int value) {
        this.loadNumber = value;
    }

    /**
     * 获取powerType属性的值。
     * 
     * @return
     *     possible object is
     *     {@link PowerType }
     *     
     */
    public PowerType getPowerType() {
        return powerType;
    }

    /**
     * 设置powerType属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link PowerType }
     *     
     */
    public void setPowerType(PowerType value) {
        this.powerType = value;
    }

    /**
     * 获取runtime属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRuntime() {
        return runtime;
    }

    /**
     * 设置runtime属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRuntime(Integer value) {
        this.runtime = value;
    }

    /**
     * 获取capacity属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCapacity() {
        return capacity;
    }

    /**
     * 设置capacity属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCapacity(Integer value) {
        this.capacity = value;
    }

    /**
     * 获取outletOffNumber属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getOutletOffNumber() {
        return outletOffNumber;
    }

    /**
     * 设置outletOffNumber属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setOutletOffNumber(Integer value) {
        this.outletOffNumber = value;
    }

    /**
     * 获取onOutlets属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOnOutlets() {
        return onOutlets;
    }

    /**
     * 设置onOutlets属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOnOutlets(String value) {
        this.onOutlets = value;
    }

    /**
     * 获取offOutlets属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOffOutlets() {
        return offOutlets;
    }

    /**
     * 设置offOutlets属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOffOutlets(String value) {
        this.offOutlets = value;
    }

    /**
     * 获取waringMsg属性的值。
     * 
     * @return
     *     possible object is
     *     {@link WaringMsg }
     *     
     */
    public WaringMsg getWaringMsg() {
        return waringMsg;
    }

    /**
     * 设置waringMsg属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link WaringMsg }
     *     
     */
    public void setWaringMsg(WaringMsg value) {
        this.waringMsg = value;
    }

    /**
     * 获取currentSource属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCurrentSource() {
        return currentSource;
    }

    /**
     * 设置currentSource属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCurrentSource(Integer value) {
        this.currentSource = value;
    }

    /**
     * 获取sourcePreferred属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSourcePreferred() {
        return sourcePreferred;
    }

    /**
     * 设置sourcePreferred属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSourcePreferred(Boolean value) {
        this.sourcePreferred = value;
    }

    /**
     * 获取environmentSensor属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEnvironmentSensor() {
        return environmentSensor;
    }

    /**
     * 设置environmentSensor属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEnvironmentSensor(String value) {
        this.environmentSensor = value;
    }

    /**
     * 获取sensorState属性的值。
     * 
     */
    public int getSensorState() {
        return sensorState;
    }

    /**
     * 设置sensorState属性的值。
     * 
     */
    public void setSensorState(int value) {
        this.sensorState = value;
    }
}
