/*
 * Red-point service interface that adds no methods to BaseService.
 */
package com.cyvorio.rc.base.services.update;

import com.solsabex.framework.service.BaseService;

public interface RedPointService extends BaseService {

}
