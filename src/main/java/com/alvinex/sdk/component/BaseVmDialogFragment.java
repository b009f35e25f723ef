/*
 * Base class for dialog fragments whose layout, style and view ids are looked up by resource name
 * through ResourceUtils, each paired with a ViewModel of the subclass's type argument M. onCreate
 * picks the style and builds the ViewModel. onCreateView sets cancel behaviour and gravity and
 * inflates the named layout. onViewCreated then calls initView, initData and initObserver in that
 * order. onResume sizes the window, and onDismiss calls removeObserver, so a subclass should
 * register observers in initObserver and undo them there.
 */
package com.alvinex.sdk.component;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.alvinex.sdk.utils.ResourceUtils;
import com.alvinex.sdk.vm.BaseViewModel;

import java.lang.reflect.ParameterizedType;

public abstract class BaseVmDialogFragment<M extends BaseViewModel> extends DialogFragment  {

    /**
     * 获取viewModel
     */
    protected M mViewmodel;

    /**
     * 获取viewModelClass
     */
    public Class<M> viewmodelClass;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the fragment builds its dialog, which is why it sits in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, ResourceUtils.INSTANCE.getStyleResource(getContext(), "CustomDialog"));
        viewmodelClass = createViewModelClass();
        // The ViewModel is scoped to this fragment, and NewInstanceFactory builds it through a
        // public no-argument constructor of M.
        mViewmodel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(viewmodelClass);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCancelable(getCancelable());
            getDialog().setCanceledOnTouchOutside(getCancelable());
            // A gravity of 0 means none was chosen, so the dialog falls back to the bottom of the
            // screen.
            getDialog().getWindow().setGravity(getDialogGravity() == 0 ? Gravity.BOTTOM : getDialogGravity());
        }
        return inflater.inflate(ResourceUtils.INSTANCE.getLayoutResource(getContext(), getLayoutName()), container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // A width of 0 becomes MATCH_PARENT and a height of 0 becomes WRAP_CONTENT; any other
        // value is used as given. These are reapplied on every resume.
        params.width = getDialogWidth() == 0 ? WindowManager.LayoutParams.MATCH_PARENT : getDialogWidth();
        params.height = getDialogHeight() == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : getDialogHeight();

        getDialog().getWindow().setAttributes(params);
        super.onResume();

    }


    @SuppressWarnings("unchecked")
    protected Class<M> createViewModelClass() {
        // This reads the first type argument of the direct superclass. A subclass declared as
        // `class X extends BaseVmDialogFragment<XViewModel>` yields XViewModel.
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        if (pt != null && pt.getActualTypeArguments().length >= 1) {
            return (Class<M>) pt.getActualTypeArguments()[0];
        }
        return null;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Observers are removed before the base dismissal runs.
        removeObserver();
        super.onDismiss(dialog);
    }

    /**
     * 根据传入id名称 获取 view
     *
     * @param view 父view
     * @param name id名称
     */
    protected View findViewByName(View view, String name) {
        return view.findViewById(ResourceUtils.INSTANCE.getIdResource(getContext(), name));
    }


    /**
     * 获取布局文件名称
     */
    @NonNull
    public abstract String getLayoutName();


    protected abstract boolean getCancelable();

    protected abstract int getDialogAnimation();

    protected abstract int getDialogGravity();

    protected abstract int getDialogHeight();

    protected abstract int getDialogWidth();

    protected abstract void initView(@NonNull View view);

    protected abstract void initData();

    protected abstract void initObserver();

    protected abstract void removeObserver();
}
