package com.lorlaria.animein;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorlaria.animein.module.chat.fragment.ChatFragment;
import com.lorlaria.animein.module.profile.fragment.ProfileFragment;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.RootActivity;

/**
 * The main screen: the tab content above a menu bar (0 = home, 1 = chat, 2 = profile).
 * StartActivity opens it, with the "notification" extra when a push notification started the app.
 */
public class MainActivity extends RootActivity {

    private TextView[] menus;
    private int indexMenu = -1;
    private String notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        notification = getIntent().getStringExtra("notification");

        menus = new TextView[]{findViewById(R.id.menuHome), findViewById(R.id.menuChat), findViewById(R.id.menuProfile)};
        for (int i = 0; i < menus.length; i++) {
            final int index = i;
            menus[i].setOnClickListener(v -> eventMenuBar(index));
        }
        eventMenuBar(0);
    }

    /** Shows the tab at index and marks its menu entry. */
    public void eventMenuBar(int index) {
        if (index == indexMenu) return;
        // a guest is offered the login instead of the profile tab, and stays where he is
        if (index == 2 && !Functionez.checkLogin(this)) return;
        indexMenu = index;
        for (int i = 0; i < menus.length; i++) {
            menus[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.menu_active : R.color.menu_inactive));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentMain, tabFragment(index))
                .commitAllowingStateLoss();
    }

    private Fragment tabFragment(int index) {
        if (index == 0) return new com.lorlaria.animein.fragment.HomeFragment();
        if (index == 1) return ChatFragment.newInstance(false);
        return new ProfileFragment();
    }
}
