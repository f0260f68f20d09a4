/*
 * Supplies the rows of a list of MainMenu entries. Each row shows an icon, the entry's name and
 * its description. The adapter keeps the list reference it was given and reads it on every call,
 * so the row count and contents follow that list. getView inflates a fresh row from the layout
 * each time and never reuses the recycled view.
 */
package com.braderix.smsexport.bundle.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderix.smsexport.bundle.R;
import com.braderix.smsexport.bundle.entity.MainMenu;

import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

    private Context context;
    private List<MainMenu> menuItems;

   public MainMenuAdapter(Context context, List<MainMenu> menuItems) {
      this.context = context;
      this.menuItems = menuItems;
   }

   @Override
   public int getCount() {
      return menuItems.size();
   }

   @Override
   public Object getItem(int pos) {
      return menuItems.get(pos);
   }

   @Override
   public long getItemId(int pos) {
      // The id is just the row index, so it identifies an entry only while the list order stays
      // unchanged.
      return pos;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {

      MainMenu menuItem = menuItems.get(position);

      LayoutInflater inflater = LayoutInflater.from(context);

      View v = inflater.inflate(R.layout.menu_item, null);
      ImageView imgv = (ImageView) v.findViewById(R.id.icon_img);
      
      // icon depends on the menu entry's position
      if(position==0){
    	  imgv.setImageResource(R.drawable.email_export32);
      }else if(position==1){
    	  imgv.setImageResource(R.drawable.schedule);
      }else if(position==2){
    	  imgv.setImageResource(R.drawable.search_sms64x64);
      }else if(position==3){
    	  imgv.setImageResource(R.drawable.settings64);
      }

      TextView menuTV = (TextView) v.findViewById(R.id.text1);
      menuTV.setText(menuItem.getMenuName());
      
      TextView descTV = (TextView) v.findViewById(R.id.text2);
      descTV.setText(menuItem.getDesciption());

      return v;
   }
}
