package weldefen.android.billing;

import java.io.Serializable;

import org.json.JSONObject;

/** A gold package of the store, as the pay server lists it. */
public class GoldPackage implements Serializable {

	private int id, golds, cost, type, bonus, energy, friendPoint, petId;
	private long gameGold;
	private boolean frist;
	private String petName;
	private Event event;

	public GoldPackage(JSONObject json) {
		id = json.optInt("id");
		golds = json.optInt("golds");
		cost = json.optInt("cost");
		frist = json.optBoolean("frist");
		type = json.optInt("type");
		bonus = json.optInt("bonus");
		gameGold = json.optLong("gameGold");
		energy = json.optInt("energy");
		friendPoint = json.optInt("friendPoint");
		petId = json.optInt("petId");
		petName = json.optString("petName");
		JSONObject e = json.optJSONObject("event");
		event = new Event(e == null ? "" : e.optString("name"));
	}

	/** The package's event; a package outside any event has one with no name. */
	public static class Event implements Serializable {

		private String name;

		public Event(String name) {
			this.name = name;
		}

		public boolean hasEvent() {
			return name.length() > 0;
		}
	}

	public int getId() {
		return id;
	}

	public int getGolds() {
		return golds;
	}

	public int getCost() {
		return cost;
	}

	/** True while the user has bought nothing yet. */
	public boolean isFrist() {
		return frist;
	}

	public int getType() {
		return type;
	}

	public Event getEvent() {
		return event;
	}

	public int getBonus() {
		return bonus;
	}

	public long getGameGold() {
		return gameGold;
	}

	public int getEnergy() {
		return energy;
	}

	public int getFriendPoint() {
		return friendPoint;
	}

	public int getPetId() {
		return petId;
	}

	/** URL-encoded. */
	public String getPetName() {
		return petName;
	}
}
