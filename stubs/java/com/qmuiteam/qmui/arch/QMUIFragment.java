package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for QMUI's QMUIFragment (library not served by the registries): the view comes from
 * {@link #onCreateView()}, and {@link #onViewCreated(View)} runs each time that view has been
 * created.
 */
public abstract class QMUIFragment extends Fragment {

    /** Creates this fragment's view. */
    protected abstract View onCreateView();

    /** Runs after the view from {@link #onCreateView()} is attached to the fragment. */
    protected void onViewCreated(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return onCreateView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }
}
