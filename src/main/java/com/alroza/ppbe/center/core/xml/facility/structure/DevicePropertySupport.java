/*
 * Keeps a set of named boolean flags for device features. Each flag is a BoolValue that records
 * its value and whether the last set changed it. Each accessor returns the live BoolValue, so
 * callers read and write a flag through that object rather than through setters on this class.
 * BoolValue can also write its value into a DOM node as text and read it back. Value is a second
 * holder with available, configurable and instant flags.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DevicePropertySupport {
    /**
     * Every flag starts false, the Java default for BoolValue's field. Each is created once per
     * instance, so repeated accessor calls return the same object.
     */
    private BoolValue bypassActiveSupport = new BoolValue();
    private BoolValue bypassOverloadSupprot = new BoolValue();
    private BoolValue batteryExhaustedSupport = new BoolValue();
    private BoolValue emergencyPowerOffSupport = new BoolValue();
    private BoolValue bypassPowerFailureSupport = new BoolValue();
    private BoolValue inverterCapacityInsufficientSupport = new BoolValue();
    private BoolValue lossRedundantSupport = new BoolValue();
    private BoolValue inputNoNeutralSupport = new BoolValue();
    private BoolValue wiringFaultSupport = new BoolValue();
    private BoolValue moduleOverloadSupport = new BoolValue();
    private BoolValue outputShortedSupport = new BoolValue();
    private BoolValue moduleRectifierOverheatSupport = new BoolValue();
    private BoolValue moduleInverterOverheatSupport = new BoolValue();
    private BoolValue moduleInverterProtectedSupport = new BoolValue();
    private BoolValue reversedBatteryConnectionSupport = new BoolValue();
    private BoolValue bypassPhaseSequenceErrorSupport = new BoolValue();
    private BoolValue bypassFanFaultSupport = new BoolValue();
    private BoolValue bypassFaultSupport = new BoolValue();
    private BoolValue moduleRectifierFaultSupport = new BoolValue();
    private BoolValue moduleInverterFaultSupport = new BoolValue();
    private BoolValue moduleFanFaultSupport = new BoolValue();
    private BoolValue environmentSupport = new BoolValue();
    private BoolValue remainingRuntimeSupport = new BoolValue();

    /**
     * Accessor names match their fields, except bypassOverloadSupport, which returns the field
     * named bypassOverloadSupprot.
     */
    public BoolValue bypassActiveSupport() {
        return this.bypassActiveSupport;
    }

    public BoolValue bypassOverloadSupport() {
        return this.bypassOverloadSupprot; 
    }

    public BoolValue batteryExhaustedSupport() {
        return this.batteryExhaustedSupport;
    }
    
    public BoolValue emergencyPowerOffSupport() {
        return this.emergencyPowerOffSupport;
    }

    public BoolValue bypassPowerFailureSupport() {
        return this.bypassPowerFailureSupport;
    }

    public BoolValue inverterCapacityInsufficientSupport() {
        return this.inverterCapacityInsufficientSupport;
    }

    public BoolValue lossRedundantSupport() {
        return this.lossRedundantSupport;
    }

    public BoolValue inputNoNeutralSupport() {
        return this.inputNoNeutralSupport;
    }

    public BoolValue wiringFaultSupport() {
        return this.wiringFaultSupport;
    }

    public BoolValue moduleOverloadSupport() {
        return this.moduleOverloadSupport;
    }

    public BoolValue outputShortedSupport() {
        return this.outputShortedSupport;
    }

    public BoolValue moduleRectifierOverheatSupport() {
        return this.moduleRectifierOverheatSupport;
    }

    public BoolValue moduleInverterOverheatSupport() {
        return this.moduleInverterOverheatSupport;
    }

    public BoolValue moduleInverterProtectedSupport() {
        return this.moduleInverterProtectedSupport;
    }

    public BoolValue reversedBatteryConnectionSupport() {
        return this.reversedBatteryConnectionSupport;
    }

    public BoolValue bypassPhaseSequenceErrorSupport() {
        return this.bypassPhaseSequenceErrorSupport;
    }

    public BoolValue bypassFanFaultSupport() {
        return this.bypassFanFaultSupport;
    }

    public BoolValue bypassFaultSupport() {
        return this.bypassFaultSupport;
    }

    public BoolValue moduleRectifierFaultSupport() {
        return this.moduleRectifierFaultSupport;
    }
    
    public BoolValue moduleInverterFaultSupport() {
        return this.moduleInverterFaultSupport;
    }

    public BoolValue moduleFanFaultSupport() {
        return this.moduleFanFaultSupport;
    }

    public BoolValue environmentSupport() {
        return this.environmentSupport;
    }

    public BoolValue remainingRuntimeSupport() {
        return this.remainingRuntimeSupport;
    }

    /**
     * Inner non-static class, so each instance belongs to a DevicePropertySupport. A new Value is
     * available but neither configurable nor instant.
     */
    class Value {
        boolean available = true;
        boolean configurable = false;
        boolean instant = false;

        Value() {
        }

        /**
         * Sets available and configurable together; instant keeps its default of false.
         */
        Value(boolean available, boolean configurable) {
            this.available = available;
            this.configurable = configurable;
        }

        public synchronized boolean isAvailable() {
            return available;
        }

        public synchronized boolean isConfigurable() {
            return configurable;
        }
        
        public synchronized boolean isInstant() {
            return instant;
        }

        public void clearAvailable() {
            this.available = false;
        }
        
        public void setAvailable() {
            this.available = true;
        }

        void clearConfigurable() {
            this.configurable = false;
        }

        void setConfigurable() {
            this.configurable = true;
        }

        synchronized void setInstant(boolean b) {
            this.instant = b;
        }
    }

    /**
     * Inner non-static class, so a BoolValue needs an enclosing DevicePropertySupport; the
     * accessors above hand out the instances.
     */
    public class BoolValue {
        boolean value;
        boolean isChanged;

        public synchronized boolean value() {
            return value;
        }

        /**
         * isChanged reflects only the latest call. Going from false to true sets it true, and
         * setting true again sets it back to false, so a caller must check isChagned before the
         * next setValue.
         */
        public synchronized void setValue(boolean b) {
            isChanged = b != value;
            value = b;
        }

        public synchronized boolean isChagned() {
            return isChanged;
        }

        /**
         * Clears the change marker without touching value, so a caller can acknowledge a change it
         * has handled.
         */
        public synchronized void cleanChagned() {
            isChanged = false;
        }

        /**
         * Replaces the node's text with true or false. A DOMException from setTextContent is
         * caught, so store always returns normally.
         */
        public void store(Node node, Document document) {
            try {
                node.setTextContent(String.valueOf(value));
            } catch (DOMException e) {
            }
        }

        /**
         * Boolean.parseBoolean gives true only for the text true in any letter case; anything
         * else, including empty text or null, gives false. isChanged is not updated here.
         */
        public void restore(Node node) {
            value = Boolean.parseBoolean(node.getTextContent());
        }
    }
}
