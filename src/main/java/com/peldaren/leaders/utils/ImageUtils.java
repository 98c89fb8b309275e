/*
 * Looks up drawable resource ids for named buildings, defences and units. It also keeps the clan
 * symbol drawables together with the index of the chosen symbol. Both maps are filled once in the
 * static initializer when the class is first used, so lookups need no setup call. getImageByName
 * reads imageMapping by exact name, and getResizedBitmap shrinks a bitmap to fit a bounding box
 * while keeping its proportions.
 */
package com.peldaren.leaders.utils;

import android.graphics.Bitmap;

import com.peldaren.leaders.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class maps item names to their drawable images and holds the clan symbols
 */
public class ImageUtils {

    /**
     * Keys must match exactly, including case and spacing. Each defence comes in a large form and
     * a form with the " small" suffix.
     */
    static Map<String, Integer> imageMapping = new HashMap<String, Integer>();
    /**
     * LinkedHashMap keeps insertion order, so iteration yields keys 0 to 13 in sequence and each
     * key also serves as a position.
     */
    public static LinkedHashMap<Integer, Integer> clanSymbols;
    /**
     * Key into clanSymbols. It starts at 0, the first symbol.
     */
    public static Integer selectedSymbol;

    static {
        imageMapping.put("Power Plant", R.drawable.prod_power_plant);
        imageMapping.put("Resource Mine", R.drawable.prod_resources_mine);
        imageMapping.put("Barracks", R.drawable.prod_barracks);
        imageMapping.put("Special Forces Center", R.drawable.prod_special_forces);
        imageMapping.put("Light Factory", R.drawable.prod_light_factory);
        imageMapping.put("Production Facility", R.drawable.prod_prod_facility);
        imageMapping.put("Heavy Factory", R.drawable.prod_heavy);
        imageMapping.put("Technology Facility", R.drawable.prod_tech_facility);
        imageMapping.put("Air port", R.drawable.prod_air_port);
        imageMapping.put("High Tech Factory", R.drawable.prod_hightech);
        imageMapping.put("Sea Port", R.drawable.prod_sea_port);
        imageMapping.put("Marin Research Lab", R.drawable.prod_marin);
        imageMapping.put("Dark Market", R.drawable.prod_black_market);

        imageMapping.put("Defensive Wall", R.drawable.def_wall_big);
        imageMapping.put("Bunker", R.drawable.def_bunker_big);
        imageMapping.put("Turret", R.drawable.def_anti_vehicle_big);
        imageMapping.put("Rocket Turret", R.drawable.def_rocekt_turret_big);
        imageMapping.put("Anti tanks", R.drawable.def_anti_tanks_big);
        imageMapping.put("Anti aircraft", R.drawable.def_anti_air_big);
        imageMapping.put("Anti Ships", R.drawable.def_anti_ship_big);
        imageMapping.put("Defensive Wall small", R.drawable.def_wall_small);
        imageMapping.put("Bunker small", R.drawable.def_bunker_small);
        imageMapping.put("Turret small", R.drawable.def_anti_vehicle_small);
        imageMapping.put("Rocket Turret small", R.drawable.def_rocekt_turret_small);
        imageMapping.put("Anti tanks small", R.drawable.def_anti_tanks_small);
        imageMapping.put("Anti aircraft small", R.drawable.def_anti_air_small);
        imageMapping.put("Anti Ships small", R.drawable.def_anti_ship_small);

        imageMapping.put("Light Infantry", R.drawable.soldier_light_infantry);
        imageMapping.put("Heavy Troopers", R.drawable.soldier_heavy_trooper);
        imageMapping.put("Special Forces", R.drawable.soldier_special);
        imageMapping.put("Patrol Recon", R.drawable.vehicle_patrol_recon);
        imageMapping.put("Light Strike Vehicle", R.drawable.vehicle_light_strike);
        imageMapping.put("Armoured Vehicle", R.drawable.vehicle_armoured);
        imageMapping.put("Light Combat Tank", R.drawable.achzarit_big);
        imageMapping.put("Heavy Battle Tank", R.drawable.tank_heavy);
        imageMapping.put("Advanced Battle Tank", R.drawable.tank_special);
        imageMapping.put("Light Aircraft", R.drawable.air_light);
        imageMapping.put("Jet Fighter", R.drawable.air_fighter);
        imageMapping.put("Bomber", R.drawable.air_bomber);
        imageMapping.put("Light Boat", R.drawable.sea_light_boat);
        imageMapping.put("Destroyer", R.drawable.sea_destroyer);
        imageMapping.put("Submarine", R.drawable.sea_submarin);

        imageMapping.put("Sabotage Soldier", R.drawable.soldier_sabotage);
        imageMapping.put("Sonic Strike Vehicle", R.drawable.vehicle_sonic);
        imageMapping.put("Stealth Tank", R.drawable.tank_stealth);
        imageMapping.put("Nuclear Bomber", R.drawable.air_nuclear);
        imageMapping.put("Amphibic Aircraft Carrier", R.drawable.sea_carrier);

        // 14 entries, with keys 0 through 13.
        clanSymbols = new LinkedHashMap<Integer, Integer>();
        clanSymbols.put(0, R.drawable.cs_1);
        clanSymbols.put(1, R.drawable.cs_2);
        clanSymbols.put(2, R.drawable.cs_3);
        clanSymbols.put(3, R.drawable.cs_4);
        clanSymbols.put(4, R.drawable.cs_5);
        clanSymbols.put(5, R.drawable.cs_6);
        clanSymbols.put(6, R.drawable.cs_7);
        clanSymbols.put(7, R.drawable.cs_8);
        clanSymbols.put(8, R.drawable.cs_9);
        clanSymbols.put(9, R.drawable.cs_10);
        clanSymbols.put(10, R.drawable.cs_11);
        clanSymbols.put(11, R.drawable.cs_12);
        clanSymbols.put(12, R.drawable.cs_13);
        clanSymbols.put(13, R.drawable.cs_14);

        selectedSymbol = 0;
    }

    /**
     * Resized a big image to the size of the view so it will not take too much memory in the app
     * 
     * @param realImage
     *            The real image to resize
     * @param maxWidth
     *            The max width of the real image
     * @param maxHeight
     *            The max height of the real image
     * @return The resized image
     */
    private static Bitmap getResizedBitmap(Bitmap realImage, float maxWidth, float maxHeight) {
        float width = realImage.getWidth();
        float height = realImage.getHeight();

        // Width is fitted first, then height, and each step scales the other side by the same
        // ratio so the proportions hold. Example: 800x600 into 400x400 becomes 400x300 after the
        // width step, and the height step leaves it alone. 300x900 into 400x400 skips the width
        // step and becomes about 133x400.
        if (width > maxWidth) {
            height *= maxWidth / width;
            width = maxWidth;
        }
        if (height > maxHeight) {
            width *= maxHeight / height;
            height = maxHeight;
        }
        // An image already within bounds keeps its size, since neither branch runs. The int casts
        // truncate fractional pixels, so 133.33 becomes 133.
        return Bitmap.createScaledBitmap(realImage, (int) width, (int) height, true);
    }

    public static int getImageByName(String name) {
        // The map returns an Integer that is unboxed for the int return, so an unknown name throws
        // NullPointerException rather than returning a default.
        return imageMapping.get(name);
    }
}
