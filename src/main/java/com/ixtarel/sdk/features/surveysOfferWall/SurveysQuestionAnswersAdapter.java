/*
 * Single-choice list of answer options for one survey question, each drawn as a row with an icon
 * and a label. Tapping a row clears the selected flag on every item, sets it on the tapped one,
 * redraws all rows, then tells the optional click listener the position. Selection lives in the
 * SurveyAnswerItem objects of the array passed to the constructor, so getSelectedItem reads the
 * same state that onClick writes. onBindViewHolder maps that state to colors: a white background
 * with a primary-color icon when selected, the resource colors otherwise.
 */
package com.ixtarel.sdk.features.surveysOfferWall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtarel.sdk.IxtarelSdk;
import com.ixtarel.sdk.utils.CrashLogger;
import com.ixtarel.ixtarel_app.R;

public class SurveysQuestionAnswersAdapter extends RecyclerView.Adapter<SurveysQuestionAnswersAdapter.ViewHolder> {

    /**
     * This is the caller's array; the selected flags of its items change in place on every tap.
     */
    private SurveyAnswerItem[] mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private final Context mContext;

    // data is passed into the constructor
    public SurveysQuestionAnswersAdapter(Context context, SurveyAnswerItem[] data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.question_answer_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Any failure while binding, such as an unusable image resource, is printed and leaves
            // the row partly bound instead of stopping the list.
            SurveyAnswerItem item = mData[position];
            holder.mAnswerText.setText(item.getText());
            holder.mAnswerIcon.setImageDrawable(ContextCompat.getDrawable(mContext,item.getImageResource()));
            if(item.isSelected()) {
                holder.mAnswerRootView.setBackgroundColor(Color.WHITE);
                // The filter goes on the drawable just set, so each bind recolors the icon from
                // the item's current selection.
                holder.mAnswerIcon.getDrawable().setColorFilter(IxtarelSdk.getInstance().getmPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.mAnswerRootView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.answer_background_color));
                holder.mAnswerIcon.getDrawable().setColorFilter(ContextCompat.getColor(mContext,R.color.answer_text_color), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.length;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View mAnswerRootView;
        ImageView mAnswerIcon;
        TextView mAnswerText;

        ViewHolder(View itemView) {
            super(itemView);
            mAnswerRootView = itemView.findViewById(R.id.answer_root_view);
            mAnswerIcon = itemView.findViewById(R.id.answer_icon);
            mAnswerText = itemView.findViewById(R.id.answer_text);
            // Each holder listens to its own row and is registered once at creation. The position
            // is read at click time, so recycled holders act on the row they currently show.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition is NO_POSITION (-1) while layout is pending; such a tap is
                // ignored, so the selection shown stays the one kept.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Clearing every flag first means only the tapped item is selected afterwards.
                unselectAllItems();
                SurveyAnswerItem item = getItem(getAdapterPosition());
                if (item != null) {
                    item.setSelected(true);
                }
                // notifyDataSetChanged redraws every row, because the previously selected row,
                // wherever it sits, must lose its highlight.
                notifyDataSetChanged();
                if (mClickListener != null) {
                    // The listener is optional and receives the adapter position of the tapped
                    // row.
                    mClickListener.onItemClick(view, getAdapterPosition());
                }
            } catch (Exception e) {
                // Exceptions from the selection change or from the listener are logged through
                // CrashLogger instead of being thrown out of the click.
                CrashLogger.log(SurveysQuestionAnswersAdapter.class.getSimpleName(), "onClick", e);
            }
        }
    }

    private void unselectAllItems() {
        for(SurveyAnswerItem i: mData) {
            i.setSelected(false);
        }
    }
    // convenience method for getting data at click position
    SurveyAnswerItem getItem(int id) {
        return mData[id];
    }
    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Returns the first selected item in array order, or null when none is selected; after any tap
     * only one item is selected.
     */
    public SurveyAnswerItem getSelectedItem() {
        for (SurveyAnswerItem item: mData) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
