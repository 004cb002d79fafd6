/*
 * Repository mixin that @NoRepositoryBean keeps from becoming a bean of its own;
 * ZalletoSimpleJpaRepository implements it for every entity type.
 */
package br.com.zalleto.sia.abertura.application.repository.support;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.lang.Nullable;

/**
 * Adds a paged lookup of the ids alone, so that a page of ids can be loaded afterwards with the
 * collections it needs, without paging over a collection fetch.
 */
@NoRepositoryBean
public interface ZalletoJpaSpecificationExecutor<T, ID> extends JpaSpecificationExecutor<T> {

    /**
     * A null spec selects every id. The page total is counted with the same spec, so it matches
     * the filtered ids.
     */
    Page<ID> findEntityIds(@Nullable Specification<T> spec, Pageable pageable);
}
