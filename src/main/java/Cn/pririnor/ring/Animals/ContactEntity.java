package Cn.pririnor.ring.Animals;

/**
 * One contact of the list: its id (also as text, for the update's where clause), its name and
 * whether it is checked.
 */
public class ContactEntity {

	private int id;
	private String name;
	private String strid;
	private boolean checked = false;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStrid() {
		return strid;
	}

	public void setStrid(String strid) {
		this.strid = strid;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
