/*
 * Supplies the behavior behind MoreTabFragment's annotations. It inflates the layout, looks up the
 * annotated views once the view exists, attaches click listeners that call the handler methods,
 * and finally calls afterViews. Views are bound through an OnViewChangedNotifier: onCreate
 * registers this fragment on its own notifier, and onViewCreated fires that notifier, which runs
 * onViewChanged. Instances should come from builder(), so that this subclass is created and not
 * the bare parent.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreTabFragment_ extends MoreTabFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current. So the
        // instance's own notifier is swapped in around init_, and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after it is destroyed, since lookups go only
        // through the inflated layout.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent does not override onCreateView, so Fragment's default null comes back and the
        // layout is inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.more_tabfragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the destroyed view hierarchy be freed; the next
        // onViewCreated binds fresh views.
        contentView_ = null;
        tv1_more_tabfragmrnt = null;
        tv2_more_tabfragmrnt = null;
        tv3_more_tabfragmrnt = null;
        tv4_more_tabfragmrnt = null;
        action_bar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MoreTabFragment_.FragmentBuilder_ builder() {
        return new MoreTabFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv1_more_tabfragmrnt = (TextView) hasViews.findViewById(R.id.tv1_more_tabfragmrnt);
        tv2_more_tabfragmrnt = (TextView) hasViews.findViewById(R.id.tv2_more_tabfragmrnt);
        tv3_more_tabfragmrnt = (TextView) hasViews.findViewById(R.id.tv3_more_tabfragmrnt);
        tv4_more_tabfragmrnt = (TextView) hasViews.findViewById(R.id.tv4_more_tabfragmrnt);
        action_bar = (HMActionBar) hasViews.findViewById(R.id.action_bar);
        // Each listener is attached only if its id exists in the layout, so a missing view leaves
        // a null field instead of causing a crash.
        if (tv1_more_tabfragmrnt != null) {
            tv1_more_tabfragmrnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreTabFragment_.this.tv1_more_tabfragmrntHandler();
                }
            });
        }
        if (tv2_more_tabfragmrnt != null) {
            tv2_more_tabfragmrnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreTabFragment_.this.tv2_more_tabfragmrntHandler();
                }
            });
        }
        if (tv3_more_tabfragmrnt != null) {
            tv3_more_tabfragmrnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreTabFragment_.this.tv3_more_tabfragmrntHandler();
                }
            });
        }
        if (tv4_more_tabfragmrnt != null) {
            tv4_more_tabfragmrnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreTabFragment_.this.tv4_more_tabfragmrntHandler();
                }
            });
        }
        // Called last, after all fields and listeners are set, so afterViews can use action_bar.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MoreTabFragment_.FragmentBuilder_, MoreTabFragment> {
        @Override
        public MoreTabFragment build() {
            // Creates this subclass, so the annotations are honored, and passes along the
            // builder's arguments bundle.
            MoreTabFragment_ fragment_ = new MoreTabFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
