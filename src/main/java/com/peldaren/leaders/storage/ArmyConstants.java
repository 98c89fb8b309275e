/*
 * String names for units and buildings, plus upper-case category labels. All are plain strings, so
 * any code matching them must use equals with exactly this text, including case and spacing.
 */
package com.peldaren.leaders.storage;

public class ArmyConstants {

	public static final String PRODUCTION_FACILITY = "Production Facility";

	public static final String LIGHT_INFANTRY = "Light Infantry";
	public static final String ROCKET_TURRET = "Rocket Turret";

	public static final String LIGHT_STRIKE_VEHICLE = "Light Strike Vehicle";
	public static final String DEFENSIVE_WALL = "Defensive Wall";
	public static final String TURRET = "Turret";

	public static final String HEAVY_TROOPERS = "Heavy Troopers";
	/**
	 * Lower-case "tanks", unlike most unit names; exact case matters when compared with equals.
	 */
	public static final String ANTI_TANKS = "Anti tanks";

	public static final String ARMOURED_VEHICLE = "Armoured Vehicle";
	public static final String ANTI_AIRCRAFT = "Anti aircraft";

	public static final String SABOTAGE_SOLDIER = "Sabotage Soldier";
	public static final String PATROL_RECON = "Patrol Recon";

	public static final String SPECIAL_FORCES = "Special Forces";
	public static final String BUNKER = "Bunker";

	public static final String TECHNOLOGY_FACILITY = "Technology Facility";
	public static final String RESOURCE_MINE = "Resource Mine";

	public static final String ANTI_SHIPS = "Anti Ships";
	public static final String LIGHT_AIRCRAFT = "Light Aircraft";

	public static final String LIGHT_COMBAT_TANK = "Light Combat Tank";
	/**
	 * The constant name and its value differ: NUCLEAR_BOMB holds "Nuclear Bomber".
	 */
	public static final String NUCLEAR_BOMB = "Nuclear Bomber";

	public static final String MARIN_RESEARCH_LAB = "Marin Research Lab";

	public static final String LIGHT_BOAT = "Light Boat";
	public static final String BOMBER = "Bomber";

	public static final String BARRACKS = "Barracks";
	public static final String POWER_PLANT = "Power Plant";

	public static final String LIGHT_FACTORY = "Light Factory";
	public static final String HEAVY_FACTORY = "Heavy Factory";

	public static final String HIGH_TECH_FACTORY = "High Tech Factory";
	/**
	 * Written with a space and a lower-case "port", so it will not equal "Airport" or "Air Port".
	 */
	public static final String AIR_PORT = "Air port";
	public static final String SEA_PORT = "Sea Port";
	public static final String JET_FIGHTER = "Jet Fighter";
	public static final String DARK_MARKET = "Dark Market";

	/**
	 * The identifier says UNDERWATER, but the text reads Amphibic Aircraft Carrier.
	 */
	public static final String UNDERWATER_AIRCRAFT_CARRIER = "Amphibic Aircraft Carrier";
	public static final String SUBMARINE = "Submarine";
	public static final String DESTROYER = "Destroyer";

	/**
	 * The identifier is spelled VECHICLE, while its value reads Vehicle.
	 */
	public static final String SONIC_STRIKE_VECHICLE = "Sonic Strike Vehicle";
	public static final String STEALTH_TANK = "Stealth Tank";
	public static final String HEAVY_BATTLE_TANK = "Heavy Battle Tank";

	public static final String ADVANCED_BATTLE_TANK = "Advanced Battle Tank";

	/**
	 * Upper-case labels, unlike the mixed-case unit names, so they never equal a unit name.
	 */
	public static final String LAND = "LAND";
	public static final String AIR = "AIR";
	public static final String WATER = "WATER";

	/**
	 * Further upper-case labels, kept apart from the LAND, AIR and WATER group.
	 */
	public static final String BUILDINGS = "BUILDINGS";
	public static final String ROCKS = "ROCKS";

	/**
	 * Its text is Special Forces Center, distinct from SPECIAL_FORCES, which holds the plain unit
	 * name.
	 */
	public static final String SPECIAL_FORCES_BARRACKS = "Special Forces Center";
}
