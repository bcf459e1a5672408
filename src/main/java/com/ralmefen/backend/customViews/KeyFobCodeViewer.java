/*
 * Read-only display of a key fob button sequence in five image cells, using the same
 * symbol-to-image mapping as the entry view. setSequence stores the list and makes each used cell
 * visible with its symbol image.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.customViews.KeyFobCodeEnterView.CodeButton;

import java.util.ArrayList;
import java.util.List;

public class KeyFobCodeViewer extends LinearLayout{
    private List<CodeButton> sequence = new ArrayList<>();
    private List<ImageView> cellViews = new ArrayList<>();

    public KeyFobCodeViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCells();
    }

    private void initCells() {
        inflate(getContext(), R.layout.keyfob_code_viewer_layout, this);

        cellViews.add((ImageView) this.findViewById(R.id.cell_1));
        cellViews.add((ImageView) this.findViewById(R.id.cell_2));
        cellViews.add((ImageView) this.findViewById(R.id.cell_3));
        cellViews.add((ImageView) this.findViewById(R.id.cell_4));
        cellViews.add((ImageView) this.findViewById(R.id.cell_5));
    }

    public void setSequence(List<CodeButton> sequence) {
        this.sequence = sequence;
        showSequence();
    }

    /**
     * Cells past the sequence length are left as they were, so a shorter sequence after a longer
     * one keeps the old trailing images. More than five entries would run past the cell list.
     */
    private void showSequence(){
        int index = 0;
        for (CodeButton button : sequence){
            cellViews.get(index).setVisibility(VISIBLE);
            cellViews.get(index).setImageResource(imageResFor(button));
            index++;
        }
    }

    /**
     * Maps each symbol to its numbered image. No enum value reaches the -1 return.
     */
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

}
