package com.evsatro.campus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evsatro.AppTest;
import com.jiuyi.distributor.R;

/** Finds a campus screen's pages and list rows, and reads order states in the stand-in. */
abstract class CampusTest extends AppTest {

    /** The shown fragment of that class, searched through nested pagers, once its list has n rows (two fit on screen). */
    static View page(FragmentActivity activity, Class<? extends Fragment> type, int n) {
        View[] view = new View[1];
        waitUntil(() -> {
            view[0] = find(activity.getSupportFragmentManager(), type);
            RecyclerView list = view[0] == null ? null : view[0].findViewById(R.id.recycler_view);
            return list != null && shows(list, n);
        });
        return view[0];
    }

    private static View find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            View v = type.isInstance(f) && !f.isHidden() ? f.getView() : find(f.getChildFragmentManager(), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The list holds n rows and has laid them out. */
    static boolean shows(RecyclerView list, int n) {
        return list.getAdapter().getItemCount() == n && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested()
                && (n == 0) == (list.getChildCount() == 0);
    }

    /** The list row at that position, scrolled into view. */
    static View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String status(String order) {
        return backend.table("campus_orders").getJSONObject(order).getString("status");
    }
}
