/*
 * Converts between a HashMap of ticket keys to UesResult and an array of MapObject pairs for JAXB.
 * marshal flattens the map into pairs, and unmarshal rebuilds the map from them.
 */
package com.dorreto.ues.utils;

import com.dorreto.ues.model.UesResult;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * HashMap与MapObject数组之间的转换
 *
 */
public class MapConverterAdapter extends
		XmlAdapter<MapObject[], HashMap<String, UesResult>> {

	// turn pairs into map
	@Override
	public HashMap<String, UesResult> unmarshal(MapObject[] pairs)
			throws Exception {
		HashMap<String, UesResult> map = new HashMap<String, UesResult>();
		if (pairs == null) {
			// A null array gives an empty map, not null.
			return map;
		}
		for (MapObject pair : pairs) {
			// When keys repeat, the later pair overwrites the earlier one.
			map.put(pair.getKey(), pair.getResult());
		}
		return map;
	}

	// turn map into pairs
	@Override
	public MapObject[] marshal(HashMap<String, UesResult> map) throws Exception {
		// The array order follows HashMap iteration, so it can differ from insertion order; a null
		// map fails on size().
		MapObject[] pairs = new MapObject[map.size()];
		int i = 0;
		for (Map.Entry<String, UesResult> entry : map.entrySet())
			pairs[i++] = new MapObject(entry.getKey(), entry.getValue());
		return pairs;
	}
	

}
