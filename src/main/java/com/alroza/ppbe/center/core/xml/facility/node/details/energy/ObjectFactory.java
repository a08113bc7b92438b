package com.alroza.ppbe.center.core.xml.facility.node.details.energy;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the com.alroza.ppbe.center.core.xml.facility.node.details.energy package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.alroza.ppbe.center.core.xml.facility.node.details.energy
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link EnergySetting.Statistics.Data }
     * 
     */
    public EnergySetting.Statistics.Data createEnergySettingStatisticsData() {
        return new EnergySetting.Statistics.Data();
    }

    /**
     * Create an instance of {@link EnergySetting.Statistics }
     * 
     */
    public EnergySetting.Statistics createEnergySettingStatistics() {
        return new EnergySetting.Statistics();
    }

    /**
     * Create an instance of {@link EnergySetting }
     * 
     */
    public EnergySetting createEnergySetting() {
        return new EnergySetting();
    }

}
