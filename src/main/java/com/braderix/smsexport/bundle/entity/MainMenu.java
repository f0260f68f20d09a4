/*
 * Plain holder for a menu entry's name and description strings; the fields are package-private, so
 * classes in this package can also read them directly.
 */
package com.braderix.smsexport.bundle.entity;

public class MainMenu {

	 String menuName;
	 String desciption;

	public MainMenu() {
		
	}
	public MainMenu(String menuName, String desciption) {
		super();
		this.menuName = menuName;
		this.desciption = desciption;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}


	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}
	
}
