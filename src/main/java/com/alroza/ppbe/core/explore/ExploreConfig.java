/*
 * Turns a discovery setting into the addresses to probe. isUnicast chooses between a broadcast
 * search and a search of each address. getTargets expands every well-formed IP range into one
 * ExploreTarget per address, and each target keeps its range so the range's SNMP settings go with
 * it. getTargetMap puts that whole list under the CPS group. Addresses are counted as 32-bit
 * numbers held in a long and then turned back into dotted form.
 */
package com.alroza.ppbe.core.explore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * What a discovery searches: broadcast on the local network, or (unicast) each address of the
 * configured IP ranges.
 */
public class ExploreConfig {

	/**
	 * Read only by isUnicast; getTargets expands the ranges whether or not this is set.
	 */
	private boolean enabled;
	private List<IpRangeSetting> ipRanges = new ArrayList<IpRangeSetting>();

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIpRanges(List<IpRangeSetting> ipRanges) {
		this.ipRanges = ipRanges;
	}

	List<IpRangeSetting> getIpRanges() {
		return ipRanges;
	}

	/** unicast when IP ranges are enabled, broadcast otherwise */
	public boolean isUnicast() {
		// A null or empty range list means broadcast, even when enabled.
		return enabled && ipRanges != null && !ipRanges.isEmpty();
	}

	/** every address of the IP ranges */
	public List<ExploreTarget> getTargets() {
		List<ExploreTarget> targets = new ArrayList<ExploreTarget>();
		if (ipRanges == null) {
			return targets;
		}
		for (IpRangeSetting range : ipRanges) {
			String[] ipRange = range.getIpRange();
			if (ipRange == null || ipRange.length < 2) {
				continue;
			}
			long start = toLong(ipRange[0]);
			long end = toLong(ipRange[1]);
			// toLong returns -1 for a malformed address, and no valid address can give that value
			// because valid ones lie in 0..4294967295. A range with a malformed end is skipped.
			if (start < 0 || end < 0) {
				continue;
			}
			// Using min and max lets a range be given high-to-low. A range whose two ends are
			// equal gives one target.
			for (long ip = Math.min(start, end); ip <= Math.max(start, end); ++ip) {
				targets.add(new ExploreTarget(toAddress(ip), range));
			}
		}
		return targets;
	}

	public Map<ExploreAttribute, Collection<ExploreTarget>> getTargetMap() {
		Map<ExploreAttribute, Collection<ExploreTarget>> map = new EnumMap<ExploreAttribute, Collection<ExploreTarget>>(ExploreAttribute.class);
		map.put(ExploreAttribute.CPS, getTargets());
		return map;
	}

	private static long toLong(String address) {
		if (address == null) {
			return -1;
		}
		String[] parts = address.trim().split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		try {
			for (String part : parts) {
				int n = Integer.parseInt(part);
				if (n < 0 || n > 255) {
					return -1;
				}
				// Each part shifts the value one byte to the left, so the parts 1, 2, 3, 4 give
				// 16909060.
				value = (value << 8) | n;
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return value;
	}

	private static String toAddress(long value) {
		return ((value >> 24) & 0xff) + "." + ((value >> 16) & 0xff) + "." + ((value >> 8) & 0xff) + "." + (value & 0xff);
	}

	/**
	 * One address to probe, with the IP range it belongs to.
	 */
	public static class ExploreTarget {

		private final String address;
		private final IpRangeSetting range;

		ExploreTarget(String address, IpRangeSetting range) {
			this.address = address;
			this.range = range;
		}

		public String getAddress() {
			return address;
		}

		IpRangeSetting getRange() {
			return range;
		}
	}
}
