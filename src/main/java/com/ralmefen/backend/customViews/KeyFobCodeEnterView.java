/*
 * Collects a key fob button sequence of up to five symbols and shows each as an image in five
 * cells. addButton appends a symbol and draws the newest cell, and the clear button empties the
 * list and the cells. Both report through ValueChangeListener whether the code is complete,
 * meaning it has at least two symbols. setSequence loads an existing list into the cells without
 * notifying.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.AppCallbacks.ValueChangeListener;

import java.util.ArrayList;
import java.util.List;

public class KeyFobCodeEnterView extends LinearLayout {
    private List<CodeButton> sequence = new ArrayList<>();
    private List<ImageView> cellViews = new ArrayList<>();
    /**
     * Called without a null check by addButton and clearSequence, so it must be set before either
     * runs.
     */
    private ValueChangeListener valueListener;
    ImageView clearButton;

    public KeyFobCodeEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.keyfob_code_layout, this);
        cellViews.add((ImageView) this.findViewById(R.id.cell_1));
        cellViews.add((ImageView) this.findViewById(R.id.cell_2));
        cellViews.add((ImageView) this.findViewById(R.id.cell_3));
        cellViews.add((ImageView) this.findViewById(R.id.cell_4));
        cellViews.add((ImageView) this.findViewById(R.id.cell_5));
        clearButton = (ImageView) this.findViewById(R.id.clearCodeButton);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSequence();
            }
        });
    }

    private void clearSequence(){
        sequence.clear();
        for (ImageView imageView : cellViews) {
            imageView.setImageDrawable(null);
        }
        clearButton.setVisibility(View.INVISIBLE);
        valueListener.onValueChange(isComplete());
    }

    public boolean isComplete() {
        return sequence.size() >= 2;
    }

    public void setValueListener(ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * A sixth or later press is ignored, though the listener is still told the current
     * completeness.
     */
    public void addButton(CodeButton button){
        if(sequence.size() < 5){
            sequence.add(button);
            showButtonImage(button);
        }
        if(sequence.size() > 0){
            clearButton.setVisibility(View.VISIBLE);
        }
        valueListener.onValueChange(isComplete());
    }

    private void showButtonImage(CodeButton button){
        // Called after the add, so size minus one is the cell for the newest symbol: the third
        // press fills cell_3.
        cellViews.get(sequence.size()-1).setImageResource(imageResFor(button));
    }

    private int imageResFor(CodeButton button){
        switch (button){
            case SQUARE:
                return R.drawable.keyfob_btn_seq_1;
            case CIRCLE:
                return R.drawable.keyfob_btn_seq_2;
            case CROSS:
                return R.drawable.keyfob_btn_seq_3;
            case TRIANGLE:
                return R.drawable.keyfob_btn_seq_4;
            case MINUS:
                return R.drawable.keyfob_btn_seq_5;
            case PLUS:
                return R.drawable.keyfob_btn_seq_6;
        }
        return -1;
    }

    public List<CodeButton> getSequence() {
        return sequence;
    }

    /**
     * Keeps the given list itself, which addButton and clearSequence later change. It should hold
     * at most five entries, because each entry indexes a cell.
     */
    public void setSequence(List<CodeButton> sequence) {
        this.sequence = sequence;
        refreshCells();
    }

    /**
     * Only the first size cells are drawn. The clear button is shown for a non-empty list but not
     * hidden for an empty one.
     */
    private void refreshCells() {
        int index = 0;
        for(CodeButton button : sequence){
            cellViews.get(index).setImageResource(imageResFor(button));
            index++;
        }
        if(sequence.size() > 0){
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * codeID gives each symbol a fixed number from 1 to 6, returned by getCodeId.
     */
    public enum CodeButton{
        SQUARE(1), CIRCLE(2), CROSS(3), TRIANGLE(4), MINUS(5), PLUS(6);
        int codeID;

        CodeButton(int codeID) {
            this.codeID = codeID;
        }

        public int getCodeId() {
            return codeID;
        }
    }
}
