/*
 * Base for presenters: keeps the view and a list of Retrofit calls registered through addCall, so
 * cancelAll can cancel every call still held, while setUpView forwards to the view when one is
 * set.
 */
package unnamed;

import java.util.ArrayList;

import retrofit2.Call;

public class BasePresenter<T extends BaseView> implements Presenter {
    protected T view;
    protected ArrayList<Call> calls;

    public BasePresenter(T view) {
        calls = new ArrayList<>();
        this.view = view;
    }

    @Override
    public void setUpView() {
        if (view != null) view.setUpView();
    }

    @Override
    public void cancelAll() {
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    protected void addCall(Call call) {
        calls.add(call);
    }

}
