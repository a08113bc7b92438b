/*
 * Holds a configuration's power supply policy and its list of power supply entries. The policy is
 * stored as a PowerSupplyPolicy ordinal, and getPowerSupplyPolicy turns that int back into a
 * constant, so stored numbers keep their meaning only while that enum keeps its declaration order.
 */
package com.alroza.ppbe.center.web.model.vmwareConfiguration;

import com.alroza.ppbe.center.database.model.field.PowerSupplyPolicy;

import java.util.ArrayList;
import java.util.List;

public class VmwarePowerSupplySetting {
    /**
     * Defaults to -1 until a real configuration id is set.
     */
    private Long vmwareConfigurationId=-1L;
    private int policy;
    private List<VmwarePowerSupplyData> datas=new ArrayList<>();

    public VmwarePowerSupplySetting(){
        policy=PowerSupplyPolicy.NONE.ordinal();
    }

    public Long getVmwareConfigurationId() {
        return vmwareConfigurationId;
    }

    public void setVmwareConfigurationId(Long vmwareConfigurationId) {
        this.vmwareConfigurationId = vmwareConfigurationId;
    }

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    /**
     * Compares against five constants in turn. Any other int, such as -1, maps to NONE rather than
     * throwing, so a bad stored value reads as no policy.
     */
    public PowerSupplyPolicy getPowerSupplyPolicy() {
        if (this.policy ==PowerSupplyPolicy.NONE.ordinal()) return PowerSupplyPolicy.NONE;
        if (this.policy ==PowerSupplyPolicy.ONE_ONE.ordinal()) return PowerSupplyPolicy.ONE_ONE;
        if (this.policy ==PowerSupplyPolicy.TWO_ONE.ordinal()) return PowerSupplyPolicy.TWO_ONE;
        if (this.policy ==PowerSupplyPolicy.THREE_ONE.ordinal()) return PowerSupplyPolicy.THREE_ONE;
        if (this.policy ==PowerSupplyPolicy.TWO_TWO.ordinal()) return PowerSupplyPolicy.TWO_TWO;
        return PowerSupplyPolicy.NONE;
    }

    public List<VmwarePowerSupplyData> getDatas() {
        return datas;
    }

    public void setDatas(List<VmwarePowerSupplyData> datas) {
        this.datas = datas;
    }
}
