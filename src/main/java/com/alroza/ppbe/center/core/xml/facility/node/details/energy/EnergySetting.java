package com.alroza.ppbe.center.core.xml.facility.node.details.energy;

import com.alroza.ppbe.center.core.xml.facility.node.details.NodeEnergy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "nodeId",
                "operation",
                "scale",
                "baseDatetime",
                "allowBackward",
                "allowForward",
                "upperBound",
                "lowerBound",
                "entireWorkingLoad",
                "dayWorkingLoad",
                "monthWorkingLoad",
                "yearWorkingLoad",
                "targetEntireWorkingLoad",
                "targetAverageWorkingLoad",
                "targetCost",
                "targetCoTwo",
                "costUnit",
                "weightUnit",
                "statistics",
                "nodeEnergy"
})
@XmlRootElement(name = "energySetting")
public class EnergySetting {

    protected int nodeId;
    @XmlElement(required = true)
    protected Operation operation;
    protected PeriodScale scale;
    protected Long baseDatetime;
    protected Boolean allowBackward;
    protected Boolean allowForward;
    protected Double upperBound;
    protected Double lowerBound;
    protected Long entireWorkingLoad;
    protected Long dayWorkingLoad;
    protected Long monthWorkingLoad;
    protected Long yearWorkingLoad;
    protected Long targetEntireWorkingLoad;
    protected Long targetAverageWorkingLoad;
    protected Float targetCost;
    protected Float targetCoTwo;
    protected Statistics statistics;
    private String costUnit;
    private String weightUnit;
    protected NodeEnergy nodeEnergy;

    /**
     * 获取属性nodeId的值。
     * 
     */
    public int getNodeId() {
        return nodeId;
    }

    /**
     * 设置属性nodeId的值。
     * 
     */
    public void setNodeId(int value) {
        this.nodeId = value;
    }

    /**
     * 获取属性operation的值。
     * 
     * @return
     *     possible object is
     *     {@link Operation }
     *     
     */
    public Operation getOperation() {
        return operation;
    }

    /**
     * 设置属性operation的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Operation }
     *     
     */
    public void setOperation(Operation value) {
        this.operation = value;
    }

    /**
     * 获取属性scale的值。
     * 
     * @return
     *     possible object is
     *     {@link PeriodScale }
     *     
     */
    public PeriodScale getScale() {
        return scale;
    }

    /**
     * 设置属性scale的值。
     * 
     * @param value
     *     allowed object is
     *     {@link PeriodScale }
     *     
     */
    public void setScale(PeriodScale value) {
        this.scale = value;
    }

    /**
     * 获取属性baseDatetime的值。
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getBaseDatetime() {
        return baseDatetime;
    }

    /**
     * 设置属性baseDatetime的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setBaseDatetime(Long value) {
        this.baseDatetime = value;
    }

    /**
     * 获取属性allowBackward的值。
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAllowBackward() {
        return allowBackward;
    }

    /**
     * 设置属性allowBackward的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAllowBackward(Boolean value) {
        this.allowBackward = value;
    }

    /**
     * 获取属性allowForward的值。
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAllowForward() {
        return allowForward;
    }

    /**
     * 设置属性allowForward的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAllowForward(Boolean value) {
        this.allowForward = value;
    }

    /**
     * 获取属性upperBound的值。
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getUpperBound() {
        return upperBound;
    }

    /**
     * 设置属性upperBound的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setUpperBound(Double value) {
        this.upperBound = value;
    }

    /**
     * 获取属性lowerBound的值。
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getLowerBound() {
        return lowerBound;
    }

    /**
     * 设置属性lowerBound的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setLowerBound(Double value) {
        this.lowerBound = value;
    }

    /**
     * 获取属性entireWorkingLoad的值。
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getEntireWorkingLoad() {
        return entireWorkingLoad;
    }

    /**
     * 设置属性entireWorkingLoad的值。
     * 
     * @param entireWorkingLoad
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setEntireWorkingLoad(Long entireWorkingLoad) {
        this.entireWorkingLoad = entireWorkingLoad;
    }

    /**
     * 获取属性dayWorkingLoad的值。
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getDayWorkingLoad() {
        return dayWorkingLoad;
    }

    /**
     * 设置属性dayWorkingLoad的值。
     * 
     * @param dayWorkingLoad
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setDayWorkingLoad(Long dayWorkingLoad) {
        this.dayWorkingLoad = dayWorkingLoad;
    }

    /**
     * 获取属性monthWorkingLoad的值。
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getMonthWorkingLoad() {
        return monthWorkingLoad;
    }

    /**
     * 设置属性monthWorkingLoad的值。
     * 
     * @param monthWorkingLoad
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setMonthWorkingLoad(Long monthWorkingLoad) {
        this.monthWorkingLoad = monthWorkingLoad;
    }

    /**
     * 获取属性yearWorkingLoad的值。
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getYearWorkingLoad() {
        return yearWorkingLoad;
    }

    /**
     * 设置属性yearWorkingLoad的值。
     * 
     * @param yearWorkingLoad
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setYearWorkingLoad(Long yearWorkingLoad) {
        this.yearWorkingLoad = yearWorkingLoad;
    }

    /**
     * 获取属性targetEntireWorkingLoad的值。
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getTargetEntireWorkingLoad() {
        return targetEntireWorkingLoad;
    }

    /**
     * 设置属性targetEntireWorkingLoad的值。
     * 
     * @param targetEntireWorkingLoad
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setTargetEntireWorkingLoad(Long targetEntireWorkingLoad) {
        this.targetEntireWorkingLoad = targetEntireWorkingLoad;
    }

    /**
     * 获取属性targetAverageWorkingLoad的值。
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getTargetAverageWorkingLoad() {
        return targetAverageWorkingLoad;
    }

    /**
     * 设置属性targetAverageWorkingLoad的值。
     * 
     * @param targetAverageWorkingLoad
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setTargetAverageWorkingLoad(Long targetAverageWorkingLoad) {
        this.targetAverageWorkingLoad = targetAverageWorkingLoad;
    }

    /**
     * 获取属性targetCost的值。
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getTargetCost() {
        return targetCost;
    }

    /**
     * 设置属性targetCost的值。
     * 
     * @param cost
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setTargetCost(Float cost) {
        this.targetCost = cost;
    }

    /**
     * 获取属性targetCoTwo的值。
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getTargetCoTwo() {
        return targetCoTwo;
    }

    /**
     * 设置属性targetCoTwo的值。
     * 
     * @param cotwo
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setTargetCoTwo(Float cotwo) {
        this.targetCoTwo = cotwo;
    }

    /**
     * 获取属性statistics的值。
     * 
     * @return
     *     possible object is
     *     {@link Statistics }
     *     
     */
    public Statistics getStatistics() {
        return statistics;
    }

    /**
     * 设置属性statistics的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Statistics }
     *     
     */
    public void setStatistics(Statistics value) {
        this.statistics = value;
    }

    /**
     * <p>anonymous complex type的 Java 类。
     * 
     * <p>以下模式片段指定包含在此类中的预期内容。
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="data" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="datetime" type="{http://www.w3.org/2001/XMLSchema}long"/>
     *                   &lt;element name="consumption" type="{http://www.w3.org/2001/XMLSchema}long"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
                    "data"
    })
    public static class Statistics {

        protected List<Data> data;

        /**
         * Gets the value of the data property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the data property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getData().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Data }
         * 
         * 
         */
        public List<Data> getData() {
            if (data == null) {
                data = new ArrayList<Data>();
            }
            return this.data;
        }

        /**
         * <p>anonymous complex type的 Java 类。
         * 
         * <p>以下模式片段指定包含在此类中的预期内容。
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="datetime" type="{http://www.w3.org/2001/XMLSchema}long"/>
         *         &lt;element name="consumption" type="{http://www.w3.org/2001/XMLSchema}long"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                        "datetime",
                        "consumption"
        })
        public static class Data {

            protected long datetime;
            protected long consumption;

            /**
             * 获取属性datetime的值。
             * 
             */
            public long getDatetime() {
                return datetime;
            }

            /**
             * 设置属性datetime的值。
             * 
             */
            public void setDatetime(long value) {
                this.datetime = value;
            }

            /**
             * 获取属性consumption的值。
             * 
             */
            public long getConsumption() {
                return consumption;
            }

            /**
             * 设置属性consumption的值。
             * 
             */
            public void setConsumption(long value) {
                this.consumption = value;
            }

        }

    }

    public String getCostUnit() {
        return costUnit;
    }

    public void setCostUnit(String currentUnit) {
        this.costUnit = currentUnit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public NodeEnergy getNodeEnergy() {
        if (null == nodeEnergy) {
            nodeEnergy = new NodeEnergy();
        }
        return nodeEnergy;
    }

    public void setNodeEnergy(NodeEnergy value) {
        this.nodeEnergy = value;
    }
}
