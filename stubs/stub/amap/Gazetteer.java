/*
 * Part of the stand-in for AMap (see com.amap.api.*): AMap looks places up on its own servers,
 * which can't be had. This small list of places (ski resorts and the stations of their cities)
 * answers the stand-in's input tips and gives a fix its province and city.
 */
package stub.amap;

import java.util.ArrayList;
import java.util.List;

public final class Gazetteer {

	public static final class Entry {
		public final String name, province, city, county;
		public final double latitude, longitude;

		Entry(String name, String province, String city, String county, double latitude, double longitude) {
			this.name = name;
			this.province = province;
			this.city = city;
			this.county = county;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/** The district text AMap shows, e.g. "河北省张家口市崇礼区" ("北京市密云区" for a municipality). */
		public String district() {
			return province + (city.equals(province) ? "" : city) + county;
		}
	}

	private static final Entry[] ENTRIES = {
			new Entry("北京站", "北京市", "北京市", "东城区", 39.9029, 116.4272),
			new Entry("北京南站", "北京市", "北京市", "丰台区", 39.8652, 116.3786),
			new Entry("南山滑雪场", "北京市", "北京市", "密云区", 40.3598, 116.8962),
			new Entry("石京龙滑雪场", "北京市", "北京市", "延庆区", 40.4655, 115.9390),
			new Entry("军都山滑雪场", "北京市", "北京市", "昌平区", 40.1817, 116.2583),
			new Entry("天津站", "天津市", "天津市", "河北区", 39.1360, 117.2100),
			new Entry("张家口站", "河北省", "张家口市", "桥东区", 40.7675, 114.8861),
			new Entry("万龙滑雪场", "河北省", "张家口市", "崇礼区", 40.9637, 115.3933),
			new Entry("云顶滑雪公园", "河北省", "张家口市", "崇礼区", 40.9575, 115.4669),
			new Entry("太舞滑雪小镇", "河北省", "张家口市", "崇礼区", 40.9009, 115.4866),
			new Entry("吉林站", "吉林省", "吉林市", "昌邑区", 43.8617, 126.5633),
			new Entry("北大壶滑雪场", "吉林省", "吉林市", "永吉县", 43.4230, 126.6350),
			new Entry("长白山万达滑雪场", "吉林省", "白山市", "抚松县", 42.0547, 127.5121),
			new Entry("哈尔滨站", "黑龙江省", "哈尔滨市", "南岗区", 45.7606, 126.6321),
			new Entry("亚布力滑雪场", "黑龙江省", "哈尔滨市", "尚志市", 44.7880, 128.5453) };

	/** Places whose name or district holds the keyword, within the city (a city or province name) if one is given. */
	public static List<Entry> match(String keyword, String city) {
		List<Entry> out = new ArrayList<Entry>();
		for (Entry e : ENTRIES) {
			boolean inCity = city == null || city.isEmpty() || e.district().contains(city);
			if (inCity && (e.name.contains(keyword) || e.district().contains(keyword))) {
				out.add(e);
			}
		}
		return out;
	}

	/** The listed place nearest to the point, if one lies within 150 km; else null. */
	public static Entry nearest(double latitude, double longitude) {
		Entry best = null;
		double bestDistance = 150000;
		for (Entry e : ENTRIES) {
			double d = distance(latitude, longitude, e.latitude, e.longitude);
			if (d < bestDistance) {
				best = e;
				bestDistance = d;
			}
		}
		return best;
	}

	/** Great-circle (haversine) distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
