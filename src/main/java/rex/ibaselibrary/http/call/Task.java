package rex.ibaselibrary.http.call;

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse;

/**
 * Converts an ApiResponse of Result into one of SrcResult, given the current LifeState.
 */
public interface Task<Result, SrcResult> {
    ApiResponse<SrcResult> doTask(LifeState lifeState, ApiResponse<Result> operation);


}
