/*
 * Base repository that adds findEntityIds to Spring Data's SimpleJpaRepository. It builds a
 * Criteria query selecting only the entity's id attribute. It then applies the optional
 * Specification, the sort and the page window. The ids come back in a Page whose total, when
 * needed, comes from the inherited count(spec).
 */
package br.com.zalleto.sia.abertura.application.repository.support;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.support.PageableExecutionUtils;
import org.springframework.lang.Nullable;

/**
 * Base class of every repository of the application (see Application).
 */
public class ZalletoSimpleJpaRepository<T, ID> extends SimpleJpaRepository<T, ID>
        implements ZalletoJpaSpecificationExecutor<T, ID> {

    /**
     * Kept so that findEntityIds can read the name of the id attribute when it builds the id-only
     * query.
     */
    private final JpaEntityInformation<T, ?> entityInformation;
    private final EntityManager entityManager;

    public ZalletoSimpleJpaRepository(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
        super(entityInformation, entityManager);
        this.entityInformation = entityInformation;
        this.entityManager = entityManager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Page<ID> findEntityIds(@Nullable Specification<T> spec, Pageable pageable) {
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        // The query is untyped because ID is not available as a Class at runtime. The unchecked
        // cast to List<ID> holds because only the id path is selected.
        CriteriaQuery<Object> query = builder.createQuery();
        Root<T> root = query.from(getDomainClass());
        if (spec != null) {
            query.where(spec.toPredicate(root, query, builder));
        }
        // Because only the id is selected, a Specification that adds fetch joins fails here, since
        // the fetch owner is not in the select list.
        query.select(root.get(entityInformation.getIdAttribute().getName()));
        // Sort properties are resolved against the root through QueryUtils, so a sort on a nested
        // path adds the joins it needs.
        if (pageable.getSort().isSorted()) {
            query.orderBy(QueryUtils.toOrders(pageable.getSort(), root, builder));
        }
        TypedQuery<Object> typedQuery = entityManager.createQuery(query);
        // An unpaged Pageable skips the window and returns every matching id.
        if (pageable.isPaged()) {
            typedQuery.setFirstResult((int) pageable.getOffset());
            typedQuery.setMaxResults(pageable.getPageSize());
        }
        List<ID> ids = (List<ID>) typedQuery.getResultList();
        // getPage runs count(spec) only when it cannot infer the total. For example, offset 0 and
        // size 20 with 7 ids gives a total of 7 and no count query, while a full page of 20
        // triggers the count.
        return PageableExecutionUtils.getPage(ids, pageable, () -> count(spec));
    }
}
