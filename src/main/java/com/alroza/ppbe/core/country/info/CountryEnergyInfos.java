package com.alroza.ppbe.core.country.info;

import java.util.ArrayList;

/**
 * The countries the energy settings offer, with kg CO2 per kWh of grid electricity and the
 * household price of a kWh in local currency (approximate national averages).
 */
public class CountryEnergyInfos {

	private final ArrayList<CountryEnergyInfo> infos = new ArrayList<>();

	public CountryEnergyInfos() {
		infos.add(new CountryEnergyInfo("US", "United States", 0.39f, 0.16f, "$ USD"));
		infos.add(new CountryEnergyInfo("CA", "Canada", 0.13f, 0.13f, "$ CAD"));
		infos.add(new CountryEnergyInfo("GB", "United Kingdom", 0.21f, 0.28f, "£ GBP"));
		infos.add(new CountryEnergyInfo("DE", "Germany", 0.38f, 0.40f, "€ EUR"));
		infos.add(new CountryEnergyInfo("FR", "France", 0.06f, 0.25f, "€ EUR"));
		infos.add(new CountryEnergyInfo("JP", "Japan", 0.46f, 31.0f, "¥ JPY"));
		infos.add(new CountryEnergyInfo("CN", "China", 0.58f, 0.55f, "¥ CNY"));
		infos.add(new CountryEnergyInfo("TW", "Taiwan", 0.49f, 3.0f, "NT$ TWD"));
		infos.add(new CountryEnergyInfo("AU", "Australia", 0.66f, 0.30f, "$ AUD"));
	}

	public ArrayList<CountryEnergyInfo> all() {
		return infos;
	}
}
